/*
 * Runs the phone-binding login dialog and the daily sign-in and drink-water reminder web pages,
 * and reports UV counts, all through the shared Retrofit service. Each request is subscribed on
 * the io scheduler and observed on the Android main thread. The dialog's text fields write the
 * shared phone and code fields, and sendCode stores verification_key and sms for the later
 * checkCode call. A code has to be requested successfully before committing, or bindPhone receives
 * a stale or empty verification_key. After a successful bind, the token and phone are saved and
 * the Retrofit service is rebuilt.
 */
package cn.calnolor.countdown.net

import org.jetbrains.anko.internals.AnkoInternals
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import android.app.Activity
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.Bean
import cn.calnolor.countdown.bean.DailyBean
import cn.calnolor.countdown.bean.PhoneCodeBean
import cn.calnolor.countdown.bean.ShanYanLoginBean
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.TimeTool
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.setChangeListener
import cn.calnolor.countdown.tool.csj.BannerTool
import cn.calnolor.countdown.view.WebActivity

import com.umeng.analytics.AnalyticsConfig

import common.base.ui.dialog.CommonDialog


object NetTool {

    /**
     * The login dialog currently on screen, or null when none is shown.
     */
    var dialog: CommonDialog? = null


    /**
     * Overwritten on every text change in the dialog's phone field and read when a code is
     * requested and when the form is committed.
     */
    var phone: String = ""
    /**
     * Filled from a successful sendCode response and sent back unchanged by checkCode.
     */
    var verification_key: String = ""
    var code: String = ""
    /**
     * SMS text from the code response. startTime shows it as a toast, and checkCode clears it
     * after a bind.
     */
    var sms: String? = ""

    /**
     * Validates the input before binding: the phone must be 11 characters starting with "1" (for
     * example "13800000000"), and the code must be exactly 4 characters. Either failure toasts a
     * message and sends no request.
     */
    private fun checkCode(loginDialog: CommonDialog) {
        if (phone.isNullOrEmpty() || phone.length != 11 || phone.startsWith("1") == false) {
            SPUtils.toastLong("请输入正确的手机号")
            return
        }
        if (code.isNullOrEmpty() || code.length != 4) {
            SPUtils.toastLong("请输入正确的验证码")
            return
        }
        val unionid = SPUtils.getData("unionid", "")
        val channel = AnalyticsConfig.getChannel(MyApp.instance)
        RetrofitUtil.getRetrofitService().bindPhone(
            verification_key,
            code,
            phone,
            unionid,
            "cn.calnolor.countdown",
            channel
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver<ShanYanLoginBean>({
                val token = it.token
                // Only a non-empty token counts as success. Any other response leaves the dialog
                // open and shows no message.
                if (!token.isNullOrEmpty()) {
                    sms = ""
                    UserTool.addNewUser(phone)
                    val msg = it.msg
                    SPUtils.toastShort(msg)
                    SPUtils.putData("token", it.token)
                    SPUtils.putData("phone", phone)
                    // The shared service is replaced with one newly built for Constant.base_url,
                    // after the new token and phone are stored.
                    RetrofitUtil.setRetrofitService(
                        RetrofitUtil.getService(
                            Constant.base_url,
                            ApiService::class.java
                        )
                    )
                    loginDialog.dismiss()
                }
            }, {
                // Request errors are only logged, so the user sees no feedback and the dialog
                // stays open.
                SPUtils.logE(it)
            }))
    }

    private fun sendCode(
        phone: String,
        tv_code: TextView
    ) {
        // Uses the same phone rule as checkCode, applied to the phone value passed in.
        if (phone.isNullOrEmpty() || phone.length != 11 || phone.startsWith("1") == false) {
            SPUtils.toastLong("请输入正确的手机号")
            return
        }
        val unionid = SPUtils.getData("unionid", "")
        RetrofitUtil.getRetrofitService().sendPhoneCode(phone, unionid)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver<PhoneCodeBean>({
                val msg = it.msg
                // Only a msg of exactly "ok" is treated as sent. Anything else toasts a generic
                // failure.
                if (msg == "ok") {
                    val data = it.data
                    verification_key = data.getVerification_key()
                    sms = data.getSmsMsg()
                    // The countdown starts only after a successful send, so a failed request
                    // leaves the code button enabled.
                    startTime(tv_code)
                } else {
                    SPUtils.toastShort("获取失败")
                }
            }, {
                SPUtils.logE(it)
            }))
    }

    fun goLogin(activity: Activity) {
        val phone =
            SPUtils.getData("phone", "")
        val token =
            SPUtils.getData("token", "")
        // The dialog is offered only when a token exists but no phone is stored. Otherwise the
        // dialog reference is cleared, as a dismiss of the dialog also does, so
        // showBindPhoneDialog can build a new one.
        if (token.isNotEmpty() && phone.isEmpty()) {
            showBindPhoneDialog(activity)
        } else {
            dialog = null
        }
    }

    fun showBindPhoneDialog(activity: Activity) {
        // Blocks a second login dialog while one is held. The field is set inside the builder
        // callback and cleared when the dialog is dismissed.
        if (dialog != null) {
            return
        }
        CommonDialog(activity, R.layout.item_login, { loginDialog ->
            dialog = loginDialog
            loginDialog.setOnDismissListener { dialog = null }
            val ed_phone = loginDialog.findViewById<EditText>(R.id.et_phone)
            val ed_code = loginDialog.findViewById<EditText>(R.id.et_code)
            val tv_code = loginDialog.findViewById<TextView>(R.id.tv_code)
            val tv_commit = loginDialog.findViewById<TextView>(R.id.tv_commit)
            val fl_login_ao = loginDialog.findViewById<FrameLayout>(R.id.fl_login_ao)
            // Here csj_switch defaults to 0, so the banner appears only when the stored value is
            // exactly 1. postDailySign defaults it to 1 instead.
            val value = SPUtils.getData("csj_switch", 0, "key")
            val isCsj = value == 1
            if (isCsj) {
                BannerTool.setBanner(fl_login_ao, activity, 300, 70)
            }
            // Each edit overwrites the shared fields, so checkCode always reads the latest text in
            // both fields.
            ed_phone.setChangeListener {
                phone = it
            }
            ed_code.setChangeListener {
                code = it
            }
            tv_code.clickWithTrigger {
                sendCode(phone, tv_code)
            }
            tv_commit.clickWithTrigger {
                checkCode(loginDialog)
            }
        }).show()
    }

    /**
     * Needs a stored main_qiandao URL, a token, and csj_switch equal to 1 (treated as on when
     * missing). The page opens only when the server reports isSign other than 1, with phone and
     * token appended, for example "U?phone=138...&token=abc".
     */
    fun postDailySign(activity: Activity) {
        val signUrl =
            SPUtils.getData("main_qiandao", "", "key")
        if (signUrl.isEmpty()) return
        val token =
            SPUtils.getData("token", "")
        val value = SPUtils.getData("csj_switch", 1, "key")
        val isCsj = value == 1
        if (token.isNotEmpty() && isCsj) {
            RetrofitUtil.getRetrofitService().getDailySignIn()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionObserver<DailyBean>({
                    if (it.isSign != 1) {
                        val phone =
                            SPUtils.getData("phone", "")
                        // Re-reads the token when the response arrives, shadowing the outer value.
                        val token =
                            SPUtils.getData("token", "")
                        val url = "${signUrl}?phone=${phone}&token=${token}"
                        startWebView(activity, url)
                    }
                }, {
                    SPUtils.logE(it)
                }))
        }
    }

    /**
     * Sends the type as a string. The response msg and any error are only logged.
     */
    fun postUv(type: Int) {
        RetrofitUtil.getRetrofitService().reportCensusUv(type.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SessionObserver<Bean>({
                SPUtils.logE(it.msg)
            }, {
                SPUtils.logE(it)
            }))
    }

    /**
     * Opens the drink-water page when the current hour is a reminder hour and enough minutes have
     * passed since the page was last opened. is_drink_water holds that time in seconds and
     * defaults to 0, so the first check always passes the gap.
     */
    fun startDrinkWater(activity: Activity) {
        val main_hsdk =
            SPUtils.getData("main_hsdk", "", "key")
        if (main_hsdk.isEmpty()) return
        val currentTimeMillis = System.currentTimeMillis() / 1000
        // Formats the current time as "HH", for example "09", and parses it to 9.
        val time = TimeTool().timestampToTime2(
            currentTimeMillis.toString(),
            "HH"
        )!!.toInt()
        val is_drink_water =
            SPUtils.getData("is_drink_water", 0L)
        // minutes since the reminder page was last opened
        val goal = (currentTimeMillis - is_drink_water) / 60
        // The token defaults to "1" here, while the phone defaults to empty.
        var url = "${main_hsdk}?phone=${
            SPUtils.getData("phone", "")
        }&token=${SPUtils.getData("token", "1")}"
        // each reminder hour has its own number and minimum gap
        if (time == 7 || time == 9 || time == 11) {
            // Hours 7, 9 and 11 need more than 60 minutes. For example, after an opening at 7:10,
            // a check at 9:05 gives a goal of 115, which passes with number=2.
            if (goal > 60) {
                when (time) {
                    7 -> url += "&number=1"
                    9 -> url += "&number=2"
                    11 -> url += "&number=3"
                }
            } else {
                return
            }
        } else if (time == 12) {
            // Hour 12 needs only more than 5 minutes. The gap is measured from the last opening at
            // any hour.
            if (goal > 5) {
                url += "&number=4"
            } else {
                return
            }
        } else if (time == 15 || time == 18) {
            if (goal > 180) {
                when (time) {
                    15 -> url += "&number=5"
                    18 -> url += "&number=6"
                }
            } else {
                return
            }
        } else if (time == 20 || time == 22) {
            if (goal > 120) {
                when (time) {
                    20 -> url += "&number=7"
                    22 -> url += "&number=8"
                }
            } else {
                return
            }
        } else {
            return
        }
        startWebView(activity, url)
        // The time is stored only after the page is opened, so every early return leaves the
        // previous timestamp in place.
        SPUtils.putData("is_drink_water", currentTimeMillis)
    }

    /**
     * Shows the SMS text, then runs a 60-second countdown with 1-second ticks on the code button.
     * The button stays disabled until onFinish restores its label.
     */
    fun startTime(tv_code: TextView) {
        SPUtils.toastLong2(sms)
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_code.isEnabled = true
                tv_code.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished / 1000
                tv_code.isEnabled = false
                tv_code.text = "${time}s"
                val phone = SPUtils.getData("phone", "")
                // Repeats the SMS toast when the whole seconds left divide by 10 (50, 40 and so
                // on), but only while no phone is stored.
                if (phone.isNullOrEmpty() && time % 10 == 0L) {
                    SPUtils.toastLong2(sms)
                }
            }
        }.start()
    }

    fun startWebView(activity: Activity, url: String) {
        // The URL is passed as an extra under WebActivity.getUrlKey().
        AnkoInternals.internalStartActivity(activity, WebActivity::class.java, arrayOf(WebActivity.getUrlKey() to url))
    }

}
