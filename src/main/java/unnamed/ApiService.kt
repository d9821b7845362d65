package unnamed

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
import i.a.a.b.l_2
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    /**
     * Retrofit requires a form-encoded method to declare at least one field. A null unionId leaves
     * the unionid field out of the body.
     */
    @FormUrlEncoded
    @POST("api/mem/sendcode2")
    fun sendPhoneCode(
        @Field("phone") phoneNumber: String,
        @Field("unionid") unionId: String?,
    ): l_2<PhoneCodeBean>

    @FormUrlEncoded
    @POST("api/mem/yzmphone")
    fun loginByPhoneCode(
        @Field("verification_key") codeKey: String?,
        @Field("code") verificationCode: String,
        @Field("phone") phoneNumber: String,
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
    ): l_2<ShanYanLoginBean>

    /**
     * Retrofit rejects null keys or values in a field map, so every entry must be present.
     */
    @FormUrlEncoded
    @POST("api/mem/wech")
    fun wechatLogin(@FieldMap params: Map<String, String>): l_2<ShanYanLoginBean>

    /**
     * The code here goes under mecode, while loginByPhoneCode sends it as code.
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
    ): l_2<ShanYanLoginBean>

    @FormUrlEncoded
    @POST("api/index/collect")
    fun collectGold(@Field("type") type: String, @Field("gold") goldCount: String): l_2<ShanYanLoginBean>

    @FormUrlEncoded
    @POST("api/used/useicon")
    fun getMainIcons(
        @Field("pkname") packageName: String,
        @Field("channel") channel: String,
        @Field("type") type: String,
        @Field("ver") versionCode: String,
    ): l_2<MainFourBean>

    @GET("api/own/lst")
    fun getProductList(
        @Query("pkname") packageName: String,
        @Query("channel") channel: String,
        @Query("ver") versionCode: String,
    ): l_2<ProductBean>

    @FormUrlEncoded
    @POST("api/ad/info")
    fun getAdSwitch(
        @Field("pkname") packageName: String,
        @Field("ver") versionCode: String,
        @Field("channel") channel: String,
    ): l_2<CsjSwitchBean>

    @FormUrlEncoded
    @POST("api/index/appurl")
    fun getH5Urls(@Field("pkname") packageName: String): l_2<H5AllBean>

    /**
     * There is no body and no form encoding, so these POSTs send an empty body.
     */
    @POST("api/ac/asday")
    fun getDailySignIn(): l_2<DailyBean>

    @POST("api/assets/mine")
    fun getWallet(): l_2<WalletBean>

    @POST("api/assets/hisdetails")
    fun getRewardHistory(): l_2<JBRewordsBean>

    @POST("api/assets/hisout")
    fun getWithdrawalRecords(): l_2<WithdrawalRecordBean>

    @FormUrlEncoded
    @POST("api/own/ownuv")
    fun reportOwnUv(
        @Field("stype") sourceType: String,
        @Field("oid") orderId: String,
    ): l_2<Bean>

    /**
     * A null listId drops lid from the query string, while the request still goes out.
     */
    @POST("api/used/censusuv")
    fun reportCensusUv(@Query("lid") listId: String?): l_2<Bean>

    /**
     * An absolute URL replaces the Retrofit base URL, so only these three calls go to the WeChat
     * host, not to the app's api/ paths.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getWechatAccessToken(
        @Query("appid") appId: String,
        @Query("secret") appSecret: String,
        @Query("code") authCode: String,
        @Query("grant_type") grantType: String,
    ): l_2<WX1Bean>

    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token")
    fun refreshWechatToken(
        @Query("appid") appId: String,
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String,
    ): l_2<WX1Bean>

    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getWechatUserInfo(
        @Query("access_token") accessToken: String,
        @Query("openid") userId: String,
    ): l_2<WX2Bean>

    @POST("api/mem/activeLogout")
    fun logout(): l_2<Bean>
}
