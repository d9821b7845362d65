/*
 * Starts the one-tap login flow and exchanges the SDK result for an app session. openAuth either
 * falls back to LoginPhoneActivity or installs the UiConfigs page and calls onePass. A token
 * success passes the token and access code to loginShanyan, which sends them to the server on the
 * io scheduler and handles the reply on the main thread. On a successful reply it stores the phone
 * and token, sets MyApp's login state and closes the auth page.
 */
package cn.calnolor.countdown.tool.wangyi

import android.app.Activity
import android.util.Log

import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.ShanYanLoginBean
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.net.Constant
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.LoginPhoneActivity

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.umeng.analytics.AnalyticsConfig

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import org.jetbrains.anko.startActivity

import cn.calnolor.countdown.net.ApiService
import cn.calnolor.countdown.net.SessionObserver

object WangYiTool {
    /**
     * 开启 登录
     */
    fun openAuth(activity: Activity) {
        // When one-tap login is not available, the user goes straight to phone-number login and
        // the SDK is never touched.
        if (!MyApp.instance.onePassAvailable) {
            activity.startActivity<LoginPhoneActivity>()
            return
        }
        // The ready flag is cleared before each attempt starts.
        MyApp.instance.onePassReady = false
        // The cast throws if quickLogin holds something other than a QuickLogin; a null value
        // makes every following call a no-op.
        val login = MyApp.instance.quickLogin as QuickLogin?
        //设置自定义授权界面
        login?.setUnifyUiConfig(UiConfigs.getCConfig(activity,login))
        login?.onePass(object :QuickLoginTokenListener(){
            override fun onGetTokenSuccess(yiDunToken: String?, accessCode: String?) {
                // Both values are forwarded to the server exchange; the auth page stays open until
                // that request finishes.
                loginShanyan(yiDunToken!!,accessCode!!,login,activity)
                Log.d("SelectorActivity", "获取token成功")
            }

            override fun onGetTokenError(yiDunToken: String?, msg: String?) {
                // On a token error the phone login screen is opened and the SDK page is closed, so
                // the user can still sign in.
                activity.startActivity<LoginPhoneActivity>()
                login.quitActivity()
                Log.e("SelectorActivity", "错误信息${msg}")

            }

            override fun onCancelGetToken() {
                // The listener only exists when login is non-null, so login is used here without a
                // null check.
                login.quitActivity()
                Log.d("SelectorActivity", "用户取消登录/包括物理返回")
            }
        })
    }
    /**
     * 获取 登录信息
     */
    fun loginShanyan(
        token: String,
        accessCode: String,
        login: QuickLogin?,
        activity: Activity
    ) {
        // The install channel is sent with the login request along with the app's package name.
        val channel= AnalyticsConfig.getChannel(activity)
        RetrofitUtil
            .getRetrofitService()
            .loginByToken(token,accessCode,"YOUR_BUSINESS_ID","cn.calnolor.countdown",channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver<ShanYanLoginBean>(onSuccess = {
                when(it.msg){
                    "登录成功"->{
                        val phone= it.phone
                        UserTool.addNewUser(phone)
                        SPUtils.putData("phone", it.phone)
                        SPUtils.putData("token",it.token)
                        MyApp.instance.loginState = 1
                        // The API service is rebuilt from the base URL only after the new token
                        // has been saved.
                        RetrofitUtil.setRetrofitService(
                            RetrofitUtil.getService(Constant.base_url, ApiService::class.java)
                        )
                        // The auth page is closed only after the session data has been stored.
                        login?.quitActivity()
                    }
                    else->{
                        SPUtils.toastShort(it.msg)
                    }
                }
            }, onErr = {
                SPUtils.logE(it)
                login?.quitActivity()
            }))


    }
}
