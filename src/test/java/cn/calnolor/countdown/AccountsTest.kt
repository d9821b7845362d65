/*
 * Drives the app's account flows under Robolectric against StubApiServer: phone-code, WeChat and
 * one-pass login, logout and account cancellation, with and without ads. Each test starts real
 * pages, taps their views and waits on the main looper while the server answers on other threads.
 * Results are read from SPUtils (token, phone), from the user table and from the intents the pages
 * start. Static state that outlives a test, such as ad listeners, cached ads and NetTool's dialog,
 * is reset before it matters.
 */
package cn.calnolor.countdown

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.bean.WX2Bean
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.net.NetTool
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.GetPhoneTool
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.tool.csj.RewardTool
import cn.calnolor.countdown.tool.wangyi.WangYiTool
import cn.calnolor.countdown.view.CancellationActivity
import cn.calnolor.countdown.view.LoginAllActivity
import cn.calnolor.countdown.view.LoginPhoneActivity
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.SettingActivity
import cn.calnolor.countdown.view.WithdrawalActivity
import cn.calnolor.countdown.wxapi.WXEntryActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import cn.calnolor.countdown.net.ApiService

class AccountsTest : AppTest() {
    private val phone = "13800138000"
    /**
     * An empty token means no one is logged in; every logout and cancellation check ends on it.
     */
    private fun token() = SPUtils.getData("token", "")
    /**
     * This is null until some toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Ads on; the ad tools' listeners are static, so none of an earlier test may answer here. */
    private fun adsOn() {
        // It is stored under the same switch that AppTest sets to 0 before each test.
        SPUtils.putData("csj_switch", 1, "key")
        AdHalfScreenTool2.setOnListener(null)
        RewardTool.setOnListener(null)
    }

    /** The app reopened MainActivity with the login extra and holds no login. */
    private fun assertLoggedOutToMain(a: Activity) {
        assertEquals("", token())
        val main = started(a).last()
        assertTrue(main.opens(MainActivity::class) && main.getBooleanExtra(MainActivity.getLoginKey(), false))
    }

    /** Goes on through each stay dialog (ProductTool.displayExit) until the login is gone; returns their steps. */
    private fun stayDialogSteps(): List<Int> {
        val steps = mutableListOf<Int>()
        waitFor("logout") {
            val d = ShadowAlertDialog.getLatestAlertDialog()
            val msg = d?.let { shadowOf(it).message?.toString() }.orEmpty()
            // Only stay dialogs that are still showing count, so a dialog already answered is not
            // counted again while it is still the latest; e.g. a message whose only digit is 3
            // adds step 3.
            if (d != null && d.isShowing && msg.startsWith("再看一段视频")) {
                steps += msg.filter(Char::isDigit).toInt()
                d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            }
            token().isEmpty()
        }
        return steps
    }

    /** A wrong number is refused; the right one asks the server for a code. */
    private fun askCode(phoneBox: EditText, button: View) {
        // Ten digits, one short of the eleven of the number used below.
        phoneBox.setText("1380013800")
        tap(button)
        assertEquals("请输入正确的手机号", toast())
        phoneBox.setText(phone)
        tap(button)
    }

    /** A settings page whose products have come (their offer pops up). */
    private fun settings(): SettingActivity {
        val s = start<SettingActivity>()
        waitFor("product offer") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return s
    }

    @Test
    fun loginPageIsTheChoicePageOrOnePassWhichFallsBackToPhoneLogin() {
        val a = start<WithdrawalActivity>()
        // One looper round lets the page settle before the tool runs.
        waitFor { true }
        GetPhoneTool().initPhonePager(a)
        // With one-pass login unavailable, the choice page opens at once.
        assertTrue(started(a).single().opens(LoginAllActivity::class))
        MyApp.instance.onePassAvailable = true
        GetPhoneTool().initPhonePager(a)
        waitFor("phone login") { started(a).any { it.opens(LoginPhoneActivity::class) } }
    }

    @Test
    fun loginChoiceNeedsTheAgreementBoxAndClosesOnceLoggedIn() {
        SPUtils.putData("user_agreement", "http://127.0.0.1/h5/user_agreement", "key")
        val a = start<LoginAllActivity>()
        // Without the agreement box ticked, WeChat login only shows a toast and the phone button
        // does nothing.
        tap(a.v<View>(R.id.tv_wx))
        assertEquals("请先阅读并同意相关协议", toast())
        tap(a.v<View>(R.id.tv_phone))
        assertFalse(a.isFinishing)
        assertTrue(started(a).isEmpty())
        // The first clickable span in this text opens the stored agreement address in the web
        // page.
        val tvCheck = a.v<TextView>(R.id.tv_check)
        (tvCheck.text as Spanned).getSpans(0, tvCheck.text.length, ClickableSpan::class.java)[0].onClick(tvCheck)
        assertTrue(started(a).single().isWeb("http://127.0.0.1/h5/user_agreement"))
        tap(a.v<View>(R.id.iv_check_all))
        tap(a.v<View>(R.id.tv_wx))
        assertTrue(started(a).single().opens(WXEntryActivity::class) && a.isFinishing)
        val b = start<LoginAllActivity>()
        tap(b.v<View>(R.id.iv_check_all))
        tap(b.v<View>(R.id.tv_phone))
        assertTrue(started(b).single().opens(LoginPhoneActivity::class) && b.isFinishing)
        // Kept as a controller so the test can pause and resume it.
        val c = Robolectric.buildActivity(LoginAllActivity::class.java).setup()
        MyApp.instance.appStatus = 1
        // The login flag set while the page is open is read on resume: the page closes and the
        // flag goes back to 0.
        c.pause().resume()
        assertTrue(c.get().isFinishing)
        assertEquals(0, MyApp.instance.appStatus)
        // A flag left by a login before this page opened (a logout opens it) does not close it.
        MyApp.instance.appStatus = 1
        assertFalse(start<LoginAllActivity>().isFinishing)
    }

    @Test
    fun phoneCodeLoginChecksTheNumberTheBoxAndTheCode() {
        val page = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup()
        val a = page.get()
        val tvCode = a.v<TextView>(R.id.tv_code)
        // The code button is the same view that the countdown later disables.
        askCode(a.v(R.id.ed_phone), tvCode)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The server's message arrives as a popup whose text is the SMS, and its last four
        // characters are the code.
        waitFor("code tip") { app.latestPopupWindow != null }
        // One tip at a time, leaving the focus to the code field; it comes again every 10 s.
        val tip = app.latestPopupWindow
        assertFalse(tip.isFocusable)
        // Eleven seconds, past the 10 s period, so a fresh tip has replaced the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(app.latestPopupWindow !== tip && !tip.isShowing && app.latestPopupWindow.isShowing)
        val sms = (app.latestPopupWindow.contentView as TextView).text.toString()
        assertTrue(sms, sms.startsWith("您的验证码是"))
        assertFalse(tvCode.isEnabled)
        assertTrue(tvCode.text.endsWith("s"))
        val code = sms.takeLast(4)
        a.v<EditText>(R.id.ed_code).setText(code)
        tap(a.v<View>(R.id.tv_login))
        assertEquals("请勾选并同意相关协议", toast())
        tap(a.v<View>(R.id.iv_check))
        // A code sure to differ from the real one: 0001 when the real one is 0000, else 0000.
        a.v<EditText>(R.id.ed_code).setText(if (code == "0000") "0001" else "0000")
        tap(a.v<View>(R.id.tv_login))
        settle()
        // A wrong code stores nothing and leaves the page open.
        assertEquals("", token())
        assertFalse(a.isFinishing)
        a.v<EditText>(R.id.ed_code).setText(code)
        tap(a.v<View>(R.id.tv_login))
        waitFor("login") { a.isFinishing }
        assertTrue(token().isNotEmpty())
        assertEquals(phone, SPUtils.getData("phone", ""))
        assertNotNull(UserModelManager().query(phone))
        // This is the flag that LoginAllActivity reads on resume to close itself.
        assertEquals(1, MyApp.instance.appStatus)
        // A minute of looper time ends the countdown and restores the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(tvCode.isEnabled)
        assertEquals("获取验证码", tvCode.text)
        page.destroy()
        assertFalse(app.latestPopupWindow.isShowing)
        // A page left while its code counts down (no one logged in) shows no more tips.
        SPUtils.putData("phone", "")
        val left = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup()
        left.get().v<EditText>(R.id.ed_phone).setText(phone)
        tap(left.get().v(R.id.tv_code))
        waitFor("code tip") { app.latestPopupWindow.isShowing }
        left.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertFalse(app.latestPopupWindow.isShowing)
    }

    @Test
    fun wechatLoginWithoutAPhoneThenBindsOneInTheMainDialog() {
        // WeChat hands its answer (here: cancelled) to a new page, which closes without asking WeChat again.
        val reply = Bundle().apply {
            // The cancel code goes into the bundle the way the WeChat SDK packs a response.
            SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        val app = RuntimeEnvironment.getApplication()
        // Sends the reply to the app's own package; the activity it starts is then opened from
        // that intent.
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; bundle = reply })
        assertTrue(start<WXEntryActivity>(shadowOf(app).nextStartedActivity).isFinishing)
        assertNull(toast())
        // Opened with no reply, on a device without WeChat: a toast, then the page finishes.
        val wx = start<WXEntryActivity>()
        assertEquals("您的设备未安装微信客户端", toast())
        assertTrue(wx.isFinishing)
        // Hands a WeChat user straight to the login step, as if WeChat had answered.
        wx.loginWithWX(Gson().fromJson("""{"openid":"o1","unionid":"u1","nickname":"n","sex":1}""", WX2Bean::class.java))
        waitFor("wechat login") { token().isNotEmpty() }
        val wechatToken = token()
        assertTrue(wechatToken.isNotEmpty())
        // The default x tells an absent phone from an empty one, and a WeChat login stores an
        // empty phone.
        assertEquals("", SPUtils.getData("phone", "x"))
        assertEquals("u1", SPUtils.getData("unionid", ""))
        NetTool.dialog = null // NetTool is an object: no dialog of an earlier test may be held
        // The main page opens the phone-binding dialog for a login without a phone.
        main()
        ShadowDialog.getLatestDialog().cancel() // closed without a phone: the next main page asks again
        // Lets the cancel's dismissal run before the next main page opens.
        shadowOf(Looper.getMainLooper()).idle()
        val m = main()
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        // Behind the bind dialog, the me tab shows the empty phone as it is.
        m.switchTab(2)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", m.v<TextView>(R.id.tv_name).text.toString())
        assertEquals("按照添加顺序排序", m.v<TextView>(R.id.me_4).text.toString())
        // The same number checks as on the phone page, now inside the bind dialog.
        askCode(d.findViewById(R.id.et_phone), d.findViewById(R.id.tv_code))
        // Here the code comes back as a toast rather than a popup.
        waitFor("code") { toast()!!.startsWith("您的验证码是") }
        val code = toast()!!.takeLast(4)
        // Two digits are refused as a code.
        d.findViewById<EditText>(R.id.et_code).setText("12")
        tap(d.findViewById<View>(R.id.tv_commit))
        assertEquals("请输入正确的验证码", toast())
        d.findViewById<EditText>(R.id.et_code).setText(code)
        tap(d.findViewById<View>(R.id.tv_commit))
        waitFor("bound") { !d.isShowing }
        assertEquals(phone, SPUtils.getData("phone", ""))
        // Binding the phone yields a token different from the WeChat one.
        assertTrue(token().isNotEmpty() && token() != wechatToken)
    }

    @Test
    fun onePassTokenLogsInOnce() {
        val a = start<LoginAllActivity>()
        // A one-use carrier token: a second login with it is refused.
        val carrierToken = server.onePassToken(phone)
        WangYiTool.loginShanyan(carrierToken, "access", null, a)
        waitFor("one-pass login") { token().isNotEmpty() }
        assertEquals(phone, SPUtils.getData("phone", ""))
        assertNotNull(UserModelManager().query(phone))
        // The one-pass path sets loginState to 1.
        assertEquals(1, MyApp.instance.loginState)
        WangYiTool.loginShanyan(carrierToken, "access", null, a)
        waitFor("refused") { toast() == "一键登录失败" }
    }

    @Test
    fun logoutWithAdsOffAsksAgainThenLogsOut() {
        login(phone)
        val s = settings()
        tap(s.v<View>(R.id.tv_setting_4))
        // With ads off, the first tap only warns and the token stays.
        assertEquals("再次点击退出登录", toast())
        assertTrue(token().isNotEmpty())
        tap(s.v<View>(R.id.tv_setting_4))
        assertLoggedOutToMain(s)
        assertTrue(s.isFinishing)
    }

    /** Logs in, then logs out from the settings page with ads on: the half-screen, then reward steps 2 and 3. */
    private fun logoutGoesThroughTwoRewardSteps() {
        login(phone)
        val s = settings()
        tap(s.v<View>(R.id.tv_setting_4))
        assertEquals(listOf(2, 3), stayDialogSteps())
        assertLoggedOutToMain(s)
    }

    @Test
    fun logoutWithAdsOnGoesThroughTheHalfScreenAndTwoRewardSteps() {
        adsOn()
        logoutGoesThroughTwoRewardSteps()
    }

    @Test
    fun logoutWithEveryAdLoadFailingStillGoesThroughItsSteps() {
        adsOn()
        // Every ad load now fails. Nulling the tools' cached ads (a null receiver, so static
        // fields) makes them load again rather than reuse an ad left by an earlier test.
        TTAdSdk.failLoads = true
        for ((tool, ad) in listOf(AdHalfScreenTool2::class.java to "mttFullVideoAd", RewardTool::class.java to "mttRewardVideoAd")) {
            field(tool, ad).set(null, null)
        }
        logoutGoesThroughTwoRewardSteps()
    }

    @Test
    fun logoutWithAdsOnAndNoProductsEndsRightAfterTheHalfScreen() {
        // With no products no offer pops up, so the page is started directly and only settled.
        server.products = JsonArray()
        adsOn()
        login(phone)
        val s = start<SettingActivity>()
        settle()
        tap(s.v<View>(R.id.tv_setting_4))
        assertEquals(emptyList<Int>(), stayDialogSteps())
        assertLoggedOutToMain(s)
    }

    @Test
    fun cancellationWaitsTenSecondsAsksAgainAndDeletesTheAccount() {
        // The token is kept so it can be tried again after the account is gone.
        val oldToken = login(phone)
        val s = settings()
        tap(s.v<View>(R.id.tv_setting_5))
        // The first tap brings the products' offer, not the cancellation page.
        assertTrue(started(s).isEmpty()) // products first: their offer again
        tap(s.v<View>(R.id.tv_setting_5))
        assertTrue(started(s).single().opens(CancellationActivity::class) && s.isFinishing)
        val c = start<CancellationActivity>()
        val sub = c.v<TextView>(R.id.tv_sub)
        assertFalse(sub.isEnabled)
        // The submit button opens after ten seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(sub.isEnabled)
        tap(sub)
        assertEquals("再次点击注销用户", toast())
        tap(sub)
        waitFor("cancelled") { token().isEmpty() }
        assertLoggedOutToMain(c)
        SPUtils.putData("token", oldToken)
        // Put back by hand, the deleted account's token gets status 303 from the wallet call.
        assertEquals(303, RetrofitUtil.getService(server.url(), ApiService::class.java).getWallet().blockingFirst().status)
    }

    @Test
    fun cancellationWithAdsOnTakesThreeRewardSteps() {
        adsOn()
        login(phone)
        val c = start<CancellationActivity>()
        // Waits for the three products before the 10 s wait and the tap.
        waitFor("products") { c.productList.size == 3 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        tap(c.v<View>(R.id.tv_sub))
        assertEquals(listOf(4, 5, 6), stayDialogSteps())
        // After the last step the page starts MainActivity.
        waitFor("main") { started(c).any { it.opens(MainActivity::class) } }
    }
}
