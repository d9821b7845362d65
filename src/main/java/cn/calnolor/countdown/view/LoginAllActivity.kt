/*
 * Presents the login choice screen: WeChat or phone login, both gated on an agreement checkbox,
 * plus links to the user agreement and privacy policy. The checkbox state is the view's selected
 * flag, toggled by each debounced click. Opening either login route finishes this screen.
 * MyApp.instance.appStatus is reset on entry, and a nonzero value seen on resume closes the page.
 */
package cn.calnolor.countdown.view

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.base.BaseActivity
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.clickWithTrigger
import cn.calnolor.countdown.tool.setSpannableString
import cn.calnolor.countdown.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_login_all.*
import org.jetbrains.anko.startActivity

class LoginAllActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login_all
    }

    override fun initData() {
        super.initData()
        // A flag left by an earlier login does not close this freshly opened page.
        MyApp.instance.appStatus = 0
        tv_wx.clickWithTrigger {
            // An unselected checkbox blocks both routes with the same toast.
            if (iv_check_all.isSelected) {
                navigateToWxEntry()
            } else {
                SPUtils.toastShort("请先阅读并同意相关协议")
            }
        }
        tv_phone.clickWithTrigger {
            if (iv_check_all.isSelected) {
                startActivity<LoginPhoneActivity>()
                finish()
            } else {
                SPUtils.toastShort("请先阅读并同意相关协议")
            }
        }

        iv_check_all.clickWithTrigger {
            iv_check_all.isSelected = !iv_check_all.isSelected
        }

        // Both segments are appended in order to tv_check, each a link that opens WebActivity with
        // a URL read from SPUtils.
        tv_check.setSpannableString(
            "《用户注册协议》",
            "#908BE8"
        ) {
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("user_agreement", "", "key"))
        }
        tv_check.setSpannableString(
            "及《隐私政策》",
            "#908BE8"
        ) {
            startActivity<WebActivity>(WebActivity.getUrlKey() to SPUtils.getData("privacy_agreement", "", "key"))
        }
    }


    fun navigateToWxEntry() {
        startActivity<WXEntryActivity>()
        finish()
    }


    override fun onResume() {
        super.onResume()
        // A nonzero status set while another screen was on top closes this one on return, after
        // resetting the flag to 0.
        if (MyApp.instance.appStatus != 0) {
            MyApp.instance.appStatus = 0
            finish()
        }
    }
}
