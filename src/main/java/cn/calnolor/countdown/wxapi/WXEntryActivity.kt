/*
 * Runs a WeChat sign-in and turns it into an app login. A plain launch sends an authorization
 * request with a random state. WeChat's reply reaches onResp through onCreate or onNewIntent, and
 * onResp checks the state before passing the code along a chain of calls: access token, token
 * refresh, user profile, then the app backend's login. Each call runs on the IO scheduler and
 * handles its result on the main thread. Any failure shows a toast and finishes the activity.
 */
package cn.calnolor.countdown.wxapi

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.ShanYanLoginBean
import cn.calnolor.countdown.bean.WX1Bean
import cn.calnolor.countdown.bean.WX2Bean
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.net.Constant
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.AnalyticsConfig
import cn.calnolor.countdown.net.ApiService
import java.security.SecureRandom

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    var api: IWXAPI? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_entry)

        // handleIntent returns false when the intent is not a WeChat callback, which is how a
        // plain launch is told apart from a returning reply.
        api = WXAPIFactory.createWXAPI(this, WX_APPID, true)
        api!!.registerApp(WX_APPID)
        if (!api!!.handleIntent(intent, this)) {
            sendAuthRequest()
        }
    }

    /**
     * When this activity instance is reused for WeChat's reply, the reply arrives here instead of
     * onCreate; setIntent keeps getIntent in step with it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {

    }

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                val resp = baseResp as SendAuth.Resp
                val expected = authState
                // A reply is accepted only if its state equals the one stored by sendAuthRequest.
                // Clearing the stored state first means a repeated reply with the same state is
                // rejected.
                if (expected != null && expected == resp.state) {
                    authState = null
                    requestAccessToken(resp.code)
                } else {
                    finish()
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> finish()
            BaseResp.ErrCode.ERR_AUTH_DENIED -> finish()
            else -> finish()
        }
    }


    /**
     * Exchanges the authorization code for tokens. Only the refresh token from the reply is
     * carried forward, and an empty access token counts as failure.
     */
    fun requestAccessToken(code: String?) {
        RetrofitUtil.getRetrofitService().getWechatAccessToken(
            WX_APPID, WX_SECRET, code, "authorization_code"
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( { jsonBean ->
                if (jsonBean.access_token.isNullOrEmpty()) {
                    SPUtils.toastShort("登陆失败")
                    finish()
                } else {
                    requestRefresh(jsonBean.refresh_token)
                }
            }) { throwable ->
                SPUtils.toastShort("登陆失败")
                finish()
            }


    }

    /**
     * Renews the access token and passes the renewed bean, which holds the access token and
     * openid, to requestUserInfo.
     */
    fun requestRefresh(refresh_token: String?) {
        RetrofitUtil.getRetrofitService().refreshWechatToken(WX_APPID, "refresh_token", refresh_token)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( { jsonBean ->
                if (jsonBean.access_token.isNullOrEmpty()) {
                    SPUtils.toastShort("登陆失败")
                    finish()
                } else {
                    requestUserInfo(jsonBean)
                }
            }) { throwable ->
                SPUtils.toastShort("登陆失败")
                finish()
            }
    }

    fun requestUserInfo(bean: WX1Bean) {
        RetrofitUtil.getRetrofitService().getWechatUserInfo(bean.access_token, bean.openid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( { bean ->
                loginWithWX(bean)
            }) { throwable ->
                SPUtils.toastShort("登陆失败")
                finish()
            }
    }


    fun sendAuthRequest() {
        if (!api!!.isWXAppInstalled) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state is stored before sendReq so it is in place when onResp checks the reply.
            val state = newAuthState()
            authState = state
            req.state = state
            api!!.sendReq(req)
        }
    }

    fun loginWithWX(bean: WX2Bean) {

        val market = AnalyticsConfig.getChannel(MyApp.instance)

        val map = HashMap<String, String>()
        map["openid"] = bean.openid
        // Missing profile fields are sent as empty strings, while openid and unionid are sent as
        // they come.
        map["nickname"] = if (bean.nickname.isNullOrEmpty()) "" else bean.nickname
        map["sex"] = "${bean.sex}"
        map["headimgurl"] = if (bean.headimgurl.isNullOrEmpty()) "" else bean.headimgurl

        map["country"] = if (bean.country.isNullOrEmpty()) "" else bean.country
        map["province"] = if (bean.province.isNullOrEmpty()) "" else bean.province
        map["city"] = if (bean.city.isNullOrEmpty()) "" else bean.city

        map["unionid"] = bean.unionid
        map["pkname"] = "cn.calnolor.countdown"
        map["channel"] = market

        RetrofitUtil.getRetrofitService().wechatLogin(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ shanYanLoginBean ->

                val phone = if (shanYanLoginBean.phone.isNullOrEmpty()) "" else shanYanLoginBean.phone!!

                // The phone, empty when the backend returns none, is recorded as a user and saved
                // before the token.
                UserTool.addNewUser(phone)
                SPUtils.putData("phone", phone)

                SPUtils.putData("unionid", bean.unionid)


                SPUtils.putData("token", shanYanLoginBean.token) // 登录后后台返回的token
                // The shared Retrofit service is replaced with a newly built one for the base URL,
                // only after the token has been stored.
                RetrofitUtil.setRetrofitService(RetrofitUtil.getService(Constant.base_url,ApiService::class.java))
                MyApp.instance.appStatus = 1                   // 在app上下文中赋值参数

                finish()

            }) { throwable ->
                SPUtils.toastShort("登陆失败")
                finish()
            }
    }

    companion object {
        private const val WX_APPID = "YOUR_WX_APP_ID"
        private const val WX_SECRET = "YOUR_WX_APP_SECRET"

        /**
         * Holds the state of the one outstanding request. Null means none is pending, and onResp
         * then rejects any reply.
         */
        private var authState: String? = null

        /**
         * Builds 32 lowercase hex characters from 16 random bytes, two per byte. For example, byte
         * 10 gives "0a" and byte -1 gives "ff", because the format treats a byte as unsigned.
         */
        private fun newAuthState(): String {
            val bytes = ByteArray(16)
            SecureRandom().nextBytes(bytes)
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
