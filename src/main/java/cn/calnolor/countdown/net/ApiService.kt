/*
 * Declares the Retrofit HTTP endpoints for phone, one-pass and WeChat login, phone binding, gold
 * collection, icon, product, ad and H5 configuration, wallet and reward history, and usage
 * reporting. Each method returns an RxJava Observable, and the request is sent only when that
 * Observable is subscribed. Relative paths resolve against the Retrofit base URL, while the three
 * WeChat calls give absolute URLs that replace it. Calls typed to Bean can be subscribed with
 * SessionObserver, which turns a status of 303 into a forced logout.
 */
package cn.calnolor.countdown.net

import cn.calnolor.countdown.bean.CsjSwitchBean
import cn.calnolor.countdown.bean.DailyBean
import cn.calnolor.countdown.bean.H5AllBean
import cn.calnolor.countdown.bean.JBRewordsBean
import cn.calnolor.countdown.bean.MainFourBean
import cn.calnolor.countdown.bean.PhoneCodeBean
import cn.calnolor.countdown.bean.ProductBean
import cn.calnolor.countdown.bean.ShanYanLoginBean
import cn.calnolor.countdown.bean.WX1Bean
import cn.calnolor.countdown.bean.WX2Bean
import cn.calnolor.countdown.bean.WalletBean
import cn.calnolor.countdown.bean.WithdrawalRecordBean
import cn.calnolor.countdown.bean.Bean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Only the annotation strings go on the wire, so the Kotlin parameter names can change freely but
 * the quoted names must match what the server reads.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("api/mem/sendcode2")
    fun sendPhoneCode(
        @Field("phone") phoneNumber: String,
        @Field("unionid") unionId: String?,
    ): Observable<PhoneCodeBean>

    /**
     * A null codeKey drops verification_key from the form, as with unionid above.
     */
    @FormUrlEncoded
    @POST("api/mem/yzmphone")
    fun loginByPhoneCode(
        @Field("verification_key") codeKey: String?,
        @Field("code") verificationCode: String,
        @Field("phone") phoneNumber: String,
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
    ): Observable<ShanYanLoginBean>

    /**
     * The server exchanges the one-pass SDK's token and access code for the phone number.
     */
    @FormUrlEncoded
    @POST("api/mem/onepass")
    fun loginByToken(
        @Field("token") token: String,
        @Field("access_code") accessCode: String,
        @Field("business_id") businessId: String,
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
    ): Observable<ShanYanLoginBean>

    /**
     * Every map entry becomes one form field under its own key, so the caller supplies all the
     * field names.
     */
    @FormUrlEncoded
    @POST("api/mem/wech")
    fun wechatLogin(@FieldMap params: Map<String, String>): Observable<ShanYanLoginBean>

    /**
     * The code is sent under "mecode" here, while loginByPhoneCode sends it as "code".
     */
    @FormUrlEncoded
    @POST("api/mem/bind")
    fun bindPhone(
        @Field("verification_key") codeKey: String?,
        @Field("mecode") verificationCode: String,
        @Field("phone") phoneNumber: String,
        @Field("unionid") unionId: String?,
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
    ): Observable<ShanYanLoginBean>

    /**
     * Both values go as form strings, so a count of 5 is sent as "5".
     */
    @FormUrlEncoded
    @POST("api/index/collect")
    fun collectGold(@Field("type") type: String, @Field("gold") goldCount: String): Observable<ShanYanLoginBean>

    @FormUrlEncoded
    @POST("api/used/useicon")
    fun getMainIcons(
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
        @Field("type") type: String,
        @Field("ver") versionCode: String,
    ): Observable<MainFourBean>

    /**
     * As a GET, the three values travel in the URL query string.
     */
    @GET("api/own/lst")
    fun getProductList(
        @Query("pkname") packageName: String,
        @Query("channel") channel: String,
        @Query("ver") versionCode: String,
    ): Observable<ProductBean>

    @FormUrlEncoded
    @POST("api/ad/info")
    fun getAdSwitch(
        @Field("pkname") packageName: String,
        @Field("ver") versionCode: String,
        @Field("channel") channel: String,
    ): Observable<CsjSwitchBean>

    @FormUrlEncoded
    @POST("api/index/appurl")
    fun getH5Urls(@Field("pkname") packageName: String): Observable<H5AllBean>

    /**
     * This call has no parameters and no form encoding, so it posts an empty body; the same holds
     * for the next three calls and logout.
     */
    @POST("api/ac/asday")
    fun getDailySignIn(): Observable<DailyBean>

    @POST("api/assets/mine")
    fun getWallet(): Observable<WalletBean>

    @POST("api/assets/hisdetails")
    fun getRewardHistory(): Observable<JBRewordsBean>

    @POST("api/assets/hisout")
    fun getWithdrawalRecords(): Observable<WithdrawalRecordBean>

    @FormUrlEncoded
    @POST("api/own/ownuv")
    fun reportOwnUv(
        @Field("stype") sourceType: String,
        @Field("oid") orderId: String,
    ): Observable<Bean>

    @POST("api/used/censusuv")
    fun reportCensusUv(@Query("lid") listId: String?): Observable<Bean>

    /**
     * A null authCode drops the code query parameter, just as null form fields are dropped.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getWechatAccessToken(
        @Query("appid") appId: String,
        @Query("secret") appSecret: String,
        @Query("code") authCode: String?,
        @Query("grant_type") grantType: String,
    ): Observable<WX1Bean>

    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token")
    fun refreshWechatToken(
        @Query("appid") appId: String,
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String?,
    ): Observable<WX1Bean>

    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getWechatUserInfo(
        @Query("access_token") accessToken: String,
        @Query("openid") userId: String,
    ): Observable<WX2Bean>

    @POST("api/mem/activeLogout")
    fun logout(): Observable<Bean>
}
