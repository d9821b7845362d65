/*
 * Builds the customized one-tap login page for the QuickLogin SDK and returns it as a
 * UnifyUiConfig. It inflates a custom layout whose close and switch buttons shut the page through
 * the passed QuickLogin, reads the two agreement links from SPUtils, and sets a lifecycle callback
 * that keeps MyApp.authPageClosed in step with the page. WangYiTool.openAuth calls getCConfig on
 * every login attempt and installs the result before calling onePass, so each page's listeners are
 * bound to the current activity.
 */
package cn.calnolor.countdown.tool.wangyi

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.calnolor.countdown.R
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.LoginPhoneActivity

import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks

import org.jetbrains.anko.startActivity

object UiConfigs {
    fun getCConfig(activity: Activity,login: QuickLogin?): UnifyUiConfig {
        // Both drawables are loaded once here and passed to the builder as the checkbox's checked
        // and unchecked images.
        val checkedDrawable = activity.resources.getDrawable(R.drawable.shape_wangyi_checkbox)
        val unCheckedDrawable = activity.resources.getDrawable(R.drawable.shape_wangyi_checkbox_checked)

        // The layout is inflated with no parent, so it has no layout params of its own; the next
        // call sets full width and wrap-content height.
        val view = LayoutInflater.from(activity).inflate(R.layout.nis_layout_fragment,null) as RelativeLayout
        view.setLayoutParams(
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        )
        val closeView = view.findViewById<ImageView>(R.id.close_btn)
        val switchView = view.findViewById<TextView>(R.id.mTvSwitch)
        closeView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // If login is null, the button does nothing, because every action in it goes
                // through login.
                login?.quitActivity()
            }
        })
        switchView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The SDK page is closed first, then the phone-number login screen is opened from
                // the caller's activity, which switches the user to the other sign-in method.
                login?.quitActivity()
                activity.startActivity<LoginPhoneActivity>()

            }
        })
        // The stored agreement URLs are read at build time, with "" as the fallback, so a link
        // saved later only shows up the next time the page is built.
        val userSId = SPUtils.getData("user_agreement","","key")
        val privacySId = SPUtils.getData("privacy_agreement","","key")
        // The vertical offsets order the page from the top: the masked number at 255, the slogan
        // at 302 and the login button at 350, while the privacy row is placed 130 from the bottom.
        val uiConfig = UnifyUiConfig.Builder()
            .setStatusBarColor(android.R.color.transparent)
            .setStatusBarDarkColor(true)
            .setBackgroundImage("shanyan_bg")  //背景图
            .setSloganSize(11)
            .setSloganColor(Color.parseColor("#484890"))
            .setSloganTopYOffset(302)
            .setMaskNumberColor(Color.parseColor("#484890")) //设置手机号码字体颜色
            .setMaskNumberSize(33) //设置手机号码字体大小
            .setMaskNumberTypeface(Typeface.SERIF) //设置字体
            .setMaskNumberTopYOffset(255)
            .setLoginBtnText("本机号码一键登录") //设置登录按钮文字
            .setLoginBtnTextColor(Color.parseColor("#FFFFFF")) //设置文字颜色
            .setLoginBtnBackgroundRes("shape_login_btn_2") //登录按钮背景图
            .setLoginBtnWidth(300)
            .setLoginBtnHeight(48)
            .setLoginBtnTextSize(14) //设置登录按钮文字大小
            .setLoginBtnTopYOffset(350)
            .setPrivacyState(false) //设置条款默认勾选状态
            .setPrivacyTextStart("请阅读并同意")
            .setProtocolText("注册协议")
            .setProtocolLink(userSId)
            .setProtocol2Text("用户隐私政策协议")
            .setProtocol2Link(privacySId)
            .setPrivacyTextEnd("")
            .setPrivacyTextColor(Color.parseColor("#BFBFBF")) //隐私条款其他文字颜色
            .setPrivacyProtocolColor(Color.parseColor("#2F54EB")) //设置协议部分颜色
            .setPrivacySize(13)
            .setPrivacyBottomYOffset(130) //设置栏距离底部距离
            .setPrivacyMarginLeft(30)
            .setPrivacyMarginRight(30)
            .setPrivacyTextMarginLeft(8)
            .setPrivacyCheckBoxWidth(14)
            .setPrivacyCheckBoxHeight(14)
            .setHidePrivacySmh(true)
            .setCheckedImageDrawable(checkedDrawable)
            .setUnCheckedImageDrawable(unCheckedDrawable)
            .setProtocolPageNavTitle("移动服务及隐私协议", "联通服务及隐私协议", "电信服务及隐私协议")
            .setProtocolPageNavColor(Color.parseColor("#FFFFFF"))
            .addCustomView(view, "close_btn", 0, null)
            .setActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
                override fun onCreate(activity: Activity) {

                }

                override fun onResume(activity: Activity) {
                    // Set to false on every resume, so the flag reads false whenever the auth page
                    // is in front.
                    MyApp.instance.authPageClosed = false
                }

                override fun onPause(activity: Activity) {

                }

                override fun onStart(activity: Activity) {

                }

                override fun onStop(activity: Activity) {

                }

                override fun onDestroy(activity: Activity) {
                    // Only destroying the page sets the flag to true; pausing or stopping it
                    // leaves the flag false.
                    MyApp.instance.authPageClosed = true
                }
            })
            .build(activity)

        return uiConfig
    }
}
