/*
 * Runs phone-number login: the user types a phone number and a code, asks for an SMS code, then
 * logs in. sendCode checks the number, calls sendPhoneCode, keeps the returned verificationKey and
 * smsMsg, and starts a 60-second countdown on tv_code. login needs the agreement checkbox and
 * sends that key with the typed code, the phone number and the analytics channel. On success it
 * stores the token and phone, replaces the shared Retrofit service, sets appStatus to 1 and
 * closes. login therefore relies on an earlier successful sendCode to fill verificationKey.
 */
package cn.calnolor.countdown.view

import android.os.CountDownTimer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.lib.ui.popup.TipPopup
import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.bean.PhoneCodeBean
import cn.calnolor.countdown.bean.ShanYanLoginBean
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.net.Constant
import cn.calnolor.countdown.net.SessionObserver
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.setChangeListener
import cn.calnolor.countdown.tool.setSpannableString
import cn.calnolor.countdown.tool.csj.BannerTool
import com.umeng.analytics.AnalyticsConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import cn.calnolor.countdown.net.ApiService

class LoginPhoneActivity  : BaseActivity()  {

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone
    }


    override fun initViews() {
        super.initViews()

        // The banner is shown only when csj_switch in the "key" store is 1; the default 0 leaves
        // fl_login empty.
        if (SPUtils.getData("csj_switch", 0, "key") == 1) {
            BannerTool.setBanner(findViewById<FrameLayout>(R.id.fl_login), this, 0, 0)
        }


        findViewById<TextView>(R.id.tv_check).setSpannableString("《用户注册协议》", "#908BE8") {
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("user_agreement", "", "key"))
        }

        // Both calls style spans on the same tv_check text, and each span opens WebActivity with
        // the URL stored under its own key.
        findViewById<TextView>(R.id.tv_check).setSpannableString("及《隐私政策》", "#908BE8") {
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("privacy_agreement", "", "key"))
        }
        // The selected state of iv_check is the consent flag that login checks.
        findViewById<ImageView>(R.id.iv_check).clickWithTrigger {
            findViewById<ImageView>(R.id.iv_check).isSelected = !findViewById<ImageView>(R.id.iv_check).isSelected
        }
        // These listeners keep the phone and code fields current, and both network calls read
        // those fields rather than the EditTexts.
        findViewById<EditText>(R.id.ed_phone).setChangeListener { phone = it }
        findViewById<EditText>(R.id.ed_code).setChangeListener { code = it }
        findViewById<TextView>(R.id.tv_code).clickWithTrigger {
            sendCode()
        }
        findViewById<TextView>(R.id.tv_login).clickWithTrigger {
            login()
        }
    }

    private var phone: String = ""
    private var code: String = ""


    private fun login() {
        if (!findViewById<ImageView>(R.id.iv_check).isSelected) {
            SPUtils.toastLong("请勾选并同意相关协议")
            return
        }
        val channel: String = AnalyticsConfig.getChannel(this)
        // verificationKey is still empty here unless a sendCode response with msg "ok" came back
        // first.
        RetrofitUtil.getRetrofitService().loginByPhoneCode(verificationKey, code, phone, "cn.calnolor.countdown", channel)
            .subscribeOn(Schedulers.io())  //被观察者
            .observeOn(AndroidSchedulers.mainThread())//观察者
            .subscribe(SessionObserver<ShanYanLoginBean>({ shanYanLoginBean ->
                if (shanYanLoginBean.msg == "登录成功") {
                    // Only an exact match of the response msg with the success text gets here; any
                    // other message leaves the screen open without a toast.
                    smsMsg = ""
                    UserTool.addNewUser(phone)
                    SPUtils.toastShort(shanYanLoginBean.msg)
                    SPUtils.putData("token", shanYanLoginBean.token)
                    SPUtils.putData("phone", phone)
                    // The shared service is rebuilt from Constant.base_url only after the token
                    // has been saved.
                    RetrofitUtil.setRetrofitService(RetrofitUtil.getService(Constant.base_url, ApiService::class.java))
                    MyApp.instance.appStatus = 1
                    finish()
                }
            },{
                // Failures are only logged, so the user sees no message.
                SPUtils.logE(it)
            }))
    }

    private var verificationKey = ""
    private var smsMsg = ""

    private fun sendCode() {
        // A number passes only with exactly 11 characters and a leading 1: "1" followed by ten
        // digits passes, while ten characters or a leading 2 shows the toast.
        if (phone.isNullOrEmpty() || phone.length != 11 || !phone.startsWith("1")) {
            SPUtils.toastLong("请输入正确的手机号")
            return
        }
        val unionid:String = SPUtils.getData("unionid","")
        RetrofitUtil.getRetrofitService().sendPhoneCode(
            phone,
            unionid
        )
            .subscribeOn(Schedulers.io())  //被观察者
            .observeOn(AndroidSchedulers.mainThread())//观察者
            .subscribe(SessionObserver<PhoneCodeBean>({ phoneCodeBean ->
                if (phoneCodeBean.msg == "ok") {
                    // The key is kept for the later login call, and smsMsg becomes the tip text.
                    verificationKey = phoneCodeBean.data.verification_key
                    smsMsg = phoneCodeBean.data.smsMsg
                    startCountdown()
                } else {
                    SPUtils.toastShort("获取失败")
                }
            },{
                SPUtils.logE(it)
            }))


    }


    /**
     * One popup instance is reused for every tip and dismissed in onDestroy.
     */
    private val tipPopup = TipPopup()

    private fun showTip(msg: String) {
        tipPopup.show(this, findViewById<TextView>(R.id.tv_login), msg)
    }

    /**
     * Cancelling first stops pending ticks from touching tv_code after the activity is gone.
     */
    override fun onDestroy() {
        countdownTimer?.cancel()
        tipPopup.dismiss()
        super.onDestroy()
    }

    private var countdownTimer: CountDownTimer? = null

    fun startCountdown() {
        showTip(smsMsg)
        // The timer runs for 60000 ms and ticks every 1000 ms; seconds is the remaining time
        // divided by 1000 with integer division, so 42500 ms shows "42s".
        countdownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                findViewById<TextView>(R.id.tv_code).isEnabled = false
                findViewById<TextView>(R.id.tv_code).text = "${seconds}s"
                val phone = SPUtils.getData("phone", "")
                // While no phone is stored, the tip is shown again on ticks where seconds is a
                // multiple of 10, such as 50, 40 and 30.
                if (phone.isNullOrEmpty() && seconds.toInt() % 10 == 0) {
                    showTip(smsMsg)
                }
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.tv_code).isEnabled = true
                findViewById<TextView>(R.id.tv_code).text = "获取验证码"
            }
        }
        countdownTimer?.start()
    }
}
