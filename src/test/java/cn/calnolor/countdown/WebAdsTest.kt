/*
 * Drives the app's web page screen, main tabs, splash screen and ad tools under Robolectric,
 * checking which screens open and which result code each video leaves in SPUtils under
 * callback_status. The tools keep their loaded ad and listener in static fields, so dropLoadedAds
 * clears them before each test and loaded() reads them by reflection to tell when a load has
 * landed. TTAdSdk loads answer through a post to the main looper, never inside the call, so tests
 * wait with waitFor instead of asserting at once, and TTAdSdk.failLoads turns every later load
 * into onError. A page receives the stored code as javascript:getStatus on resume, after which the
 * code reads 0.
 */
package cn.calnolor.countdown

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import cn.calnolor.countdown.self_view.FeedFrameLayout
import cn.calnolor.countdown.tool.JsInteration
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.csj.AdFullScreenTool
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.tool.csj.RewardTool
import cn.calnolor.countdown.view.AdFullActivity
import cn.calnolor.countdown.view.AddEventActivity
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.StartActivity
import cn.calnolor.countdown.view.WebActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A static field of an ad tool (its loaded ad), opened for the tests. */
internal fun field(tool: Class<*>, name: String) = tool.getDeclaredField(name).apply { isAccessible = true }

/**
 * True once the tool's static ad field holds an ad; the field is static, so get takes null as its
 * receiver.
 */
internal fun loaded(tool: Class<*>, name: String) = field(tool, name).get(null) != null

class WebAdsTest : AppTest() {
    /**
     * The last code the app stored, read with -1 as the default; cast to Int because getData hands
     * the value back untyped.
     */
    private fun status() = SPUtils.getData("callback_status", -1) as Int

    /** The ad tools keep their loaded ad and listener in static fields, which outlive a test. */
    @Before
    fun dropLoadedAds() {
        // Each tool class paired with the name of its ad field; both half-screen tools use the
        // same field name as the full-screen one.
        for (tool in listOf(AdFullScreenTool::class.java to "mttFullVideoAd", RewardTool::class.java to "mttRewardVideoAd",
                AdHalfScreenTool::class.java to "mttFullVideoAd", AdHalfScreenTool2::class.java to "mttFullVideoAd")) {
            // Clearing the field makes loaded() false until a new load lands, so no test plays an
            // ad that an earlier test loaded.
            field(tool.first, tool.second).set(null, null)
        }
        // Without this, a listener set by setOnListener in an earlier test would keep appending to
        // that test's list.
        AdFullScreenTool.mListener = null
        RewardTool.mListener = null
        AdHalfScreenTool2.mListener = null
    }

    /**
     * The url and title go in under the keys WebActivity itself names; setup() runs the activity
     * through create, start and resume.
     */
    private fun web(url: String?, title: String = "标题") = Robolectric.buildActivity(WebActivity::class.java,
        Intent().putExtra(WebActivity.getUrlKey(), url).putExtra(WebActivity.getTitleKey(), title)).setup()

    private val WebActivity.page get() = findViewById<WebView>(R.id.webView)

    @Test
    fun webPageLoadsTheUrlWithItsTitleAndKeepsTheLoadingDialogUntilLoaded() {
        val url = server.url() + "h5/a"
        val activity = web(url).get()
        assertEquals(url, shadowOf(activity.page).lastLoadedUrl)
        assertEquals("标题", activity.findViewById<TextView>(R.id.tv_title).text)
        // The loading dialog is the latest dialog shown and loads a local asset page in a WebView
        // of its own while the real page loads.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("file:///android_asset/demo/data.html", shadowOf(dialog.findViewById<WebView>(R.id.gif_layout_id)).lastLoadedUrl)
        val chrome = activity.page.webChromeClient!!
        // At 60 the dialog stays; only 100 closes it and hides the progress bar pb_p.
        chrome.onProgressChanged(activity.page, 60)
        assertTrue(dialog.isShowing)
        chrome.onProgressChanged(activity.page, 100)
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pb_p).visibility)
        // A title the page reports replaces the one passed in the intent.
        chrome.onReceivedTitle(activity.page, "页面")
        assertEquals("页面", activity.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun webPageBackGoesBackInsideThePageThenCloses_andOtherSchemesGoToOtherApps() {
        val activity = web(server.url()).get()
        // With page history the back arrow steps back inside the page and the activity stays; once
        // there is none, the back key finishes it.
        shadowOf(activity.page).setCanGoBack(true)
        activity.findViewById<View>(R.id.iv_back111).performClick()
        assertEquals(1, shadowOf(activity.page).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.page).setCanGoBack(false)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(activity.isFinishing)

        val client = activity.page.webViewClient
        // An http link returns false, so the WebView loads it in place and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(activity.page, "http://127.0.0.1/next"))
        assertNull(nextStarted(activity))
        assertTrue(client.shouldOverrideUrlLoading(activity.page, "weixin://pay")) // the page does not load it
        val other = nextStarted(activity)!!
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals("weixin://pay", other.dataString)
        shadowOf(activity.application).checkActivities(true) // no installed app handles the scheme
        // Even when no app can take the scheme, the client still returns true, so the WebView
        // never tries to load it itself.
        assertTrue(client.shouldOverrideUrlLoading(activity.page, "weixin://pay"))
    }

    @Test
    fun webPageWithoutUrlCloses() {
        // An empty url finishes the activity during setup, before the user sees a page.
        assertTrue(web("").get().isFinishing)
    }

    @Test
    fun resumeHandsTheLastAdResultToThePageOnce() {
        val controller = web(server.url())
        val page = controller.get().page
        // Worked case: a stored 2 reaches the page on resume as getStatus('2') and the store drops
        // to 0, so the next resume, after the page loaded a plain url, sends nothing and the last
        // url stays that url; each result reaches the page once.
        SPUtils.putData("callback_status", 2)
        controller.pause().resume()
        assertEquals("javascript:getStatus('2')", shadowOf(page).lastLoadedUrl)
        assertEquals(0, status())
        page.loadUrl(server.url())
        controller.pause().resume()
        assertEquals(server.url(), shadowOf(page).lastLoadedUrl)
    }

    /** MainActivity after the first launch, logged in unless phone is null. */
    private fun main(phone: String? = "13800138000") = mainController(phone).get()

    /**
     * A null phone skips login() and leaves the app logged out; the first flag is stored under key
     * before the activity is built, so setup already sees it.
     */
    private fun mainController(phone: String? = "13800138000"): ActivityController<MainActivity> {
        phone?.let { login(it) }
        SPUtils.putData("first", 1, "key")
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @Test
    fun moneyTabLoadsItsPageWithPhoneAndTokenAndOpensLinksInWebPages() {
        // The money tab's page url comes from main_flzx, which must be stored before MainActivity
        // starts; the tab appends the logged-in phone and token as query parameters.
        SPUtils.putData("main_flzx", server.url() + "flzx", "key")
        val controller = mainController()
        val activity = controller.get()
        val token = SPUtils.getData("token", "")
        activity.findViewById<View>(R.id.tv_money).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        // Idling the main looper lets the tab switch commit its fragment before the fragment's
        // view is read.
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.moneyFragment!!.requireView().findViewById<WebView>(R.id.webView)
        assertEquals(server.url() + "flzx?phone=13800138000&token=$token", shadowOf(page).lastLoadedUrl)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        page.webChromeClient!!.onProgressChanged(page, 100)
        assertFalse(loading.isShowing)

        // In this tab an http link is not loaded in place but opens WebActivity with that url.
        page.webViewClient.shouldOverrideUrlLoading(page, server.url() + "task")
        val link = nextStarted(activity)!!
        assertEquals(WebActivity::class.java.name, link.component!!.className)
        assertEquals(server.url() + "task", link.getStringExtra(WebActivity.getUrlKey()))
        shadowOf(activity.application).checkActivities(true) // no installed app handles the scheme
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, "weixin://pay"))

        shadowOf(page).setCanGoBack(true)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertEquals(1, shadowOf(page).goBackInvocations)
        assertFalse(activity.isFinishing)
        val chrome = page.webChromeClient!!
        // Reporting progress after destroy checks that a late callback from the old page does not
        // throw; there is no assertion after it.
        controller.pause().stop().destroy() // the user leaves while the previous page loads
        chrome.onProgressChanged(page, 60)
    }

    @Test
    fun pageBridgeStartsTheVideosAndTheirResultReachesThePage() {
        adsOn()
        val controller = web(server.url())
        val page = controller.get().page
        // The page registers JsInteration under the name android, and the test calls its methods
        // as page script would.
        val bridge = shadowOf(page).getJavascriptInterface("android") as JsInteration
        // The SDK plays a video in a screen of its own, which pauses the page; the stand-in opens none.
        fun play(start: () -> Unit, code: Int) {
            // The code reaches the page only on resume, so the page is paused before the video and
            // resumed after the code lands.
            controller.pause()
            start()
            waitFor("status $code") { status() == code }
            controller.resume()
            assertEquals("javascript:getStatus('$code')", shadowOf(page).lastLoadedUrl)
        }
        play(bridge::startReward, 4) // nothing loaded yet: 4 at once, and a load starts
        play(bridge::startReward, 1)
        preloadFullScreen()
        play(bridge::startFullScreen, 1)
        // startDraw does not play in place; it opens AdFullActivity.
        bridge.startDraw()
        assertEquals(AdFullActivity::class.java.name, nextStarted(controller.get())!!.component!!.className)
    }

    private fun preloadFullScreen() { // as StartActivity does when the server turns ads on
        // setFullScreen only starts a load; the ad field fills when the posted answer runs, hence
        // the wait.
        AdFullScreenTool.setFullScreen()
        waitFor("the full-screen video") { loaded(AdFullScreenTool::class.java, "mttFullVideoAd") }
    }

    private fun adsOn() = SPUtils.putData("csj_switch", 1, "key")

    @Test
    fun splashShowsTheAdThenMain_aFailedOneGoesToMainAtOnce() {
        adsOn()
        server.adStatus = 1
        val activity = start<StartActivity>()
        // The splash ad's view goes into splash_container_half_size; the activity stays open while
        // it shows, then finishes and opens MainActivity by itself.
        waitFor("the splash ad") { activity.findViewById<FrameLayout>(R.id.splash_container_half_size).childCount == 1 }
        assertFalse(activity.isFinishing)
        waitFor("MainActivity") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)

        // With loads failing, no view is added and MainActivity follows without an ad.
        TTAdSdk.failLoads = true
        val failed = start<StartActivity>()
        waitFor("MainActivity") { failed.isFinishing }
        assertEquals(0, failed.findViewById<FrameLayout>(R.id.splash_container_half_size).childCount)
        assertEquals(MainActivity::class.java.name, nextStarted(failed)!!.component!!.className)
    }

    @Test
    fun addButtonWithoutLoginPlaysTheVideoThenOpensAddEvent_andTheBannerIsFilled_aFailedNextLoadKeepsTheResult() {
        adsOn()
        preloadFullScreen()
        val activity = main(null)
        // MainActivity loads the banner and the half-screen video itself; failLoads is set only
        // after both land, so it hits only the reloads started while they play.
        waitFor("the banner") { activity.findViewById<FrameLayout>(R.id.express_container).childCount == 1 }
        waitFor("the half-screen video") { loaded(AdHalfScreenTool::class.java, "mttFullVideoAd") }
        TTAdSdk.failLoads = true // the next videos, loaded while these play, fail
        // Logged out, the add button plays the preloaded full-screen video and opens
        // AddEventActivity once, leaving 1.
        activity.findViewById<View>(R.id.iv_add).performClick()
        waitFor("AddEventActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        val add = nextStarted(activity)!!
        assertEquals(AddEventActivity::class.java.name, add.component!!.className)
        assertNull(nextStarted(activity))
        assertEquals(1, status())
        // AddEventActivity plays the half-screen video loaded earlier; the failed reload does not
        // overwrite the stored 1.
        Robolectric.buildActivity(AddEventActivity::class.java, add).setup() // plays the half-screen video
        assertEquals(1, status())
    }

    @Test
    fun failedLoadsLeaveTheBannerEmptyAndTheAddButtonStillOpensAddEvent() {
        adsOn()
        // With every load failing there is no video to play: the code is 4, AddEventActivity still
        // opens and the banner slot stays empty.
        TTAdSdk.failLoads = true
        val activity = main(null)
        activity.findViewById<View>(R.id.iv_add).performClick()
        waitFor("AddEventActivity") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(AddEventActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        assertEquals(4, status())
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.express_container).childCount)
    }

    @Test
    fun claimButtonPlaysTheVideoThenOpensItsPage_laterVideosOpenNoOtherPage() {
        adsOn()
        SPUtils.putData("main_zdlq", server.url() + "zdlq", "key")
        preloadFullScreen()
        val activity = main()
        // Logged in, tv_dome plays the video and then opens WebActivity on main_zdlq with phone
        // and token appended.
        activity.findViewById<View>(R.id.tv_dome).performClick()
        waitFor("the claim page") { shadowOf(activity).peekNextStartedActivity() != null }
        val claim = nextStarted(activity)!!
        assertEquals(WebActivity::class.java.name, claim.component!!.className)
        assertEquals(server.url() + "zdlq?phone=13800138000&token=" + SPUtils.getData("token", ""), claim.getStringExtra(WebActivity.getUrlKey()))
        assertEquals(0, status())
        // A draw video played later from the me tab must not reopen the claim page.
        drawFrom(meTab(activity))
        assertNull(nextStarted(activity))

        // The claim page's own video result goes to that page on resume and starts no further
        // screen from MainActivity.
        val page = Robolectric.buildActivity(WebActivity::class.java, claim).setup()
        val bridge = shadowOf(page.get().page).getJavascriptInterface("android") as JsInteration
        page.pause()
        bridge.startFullScreen()
        waitFor("the page's video") { status() == 1 }
        page.resume()
        assertEquals("javascript:getStatus('1')", shadowOf(page.get().page).lastLoadedUrl)
        assertNull(nextStarted(activity))
    }

    /**
     * When no activity is passed, the default switches ads on and builds a logged-in MainActivity;
     * let chains the two steps.
     */
    private fun meTab(activity: MainActivity = adsOn().let { main() }): MainActivity {
        activity.findViewById<View>(R.id.tv_me).performClick()
        // Idling commits the me fragment, so meFragment has a view to search.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun drawFrom(activity: MainActivity): AdFullActivity {
        // Robolectric starts no activity from startActivity, so the AdFullActivity that iv_dr
        // asked for is built here from the started intent.
        activity.meFragment!!.requireView().findViewById<View>(R.id.iv_dr).performClick()
        val video = Robolectric.buildActivity(AdFullActivity::class.java, nextStarted(activity)).setup().get()
        // AdFullActivity finishes itself once its video is over or its load fails; the caller
        // reads the recorded code after that.
        waitFor("the draw video to close") { video.isFinishing }
        return video
    }

    @Test
    fun meTabFillsTheFeedAndBannerSlots_andTheDrawVideoRecordsItsResultAndCloses() {
        val activity = meTab()
        val me = activity.meFragment!!.requireView()
        waitFor("the feed and banner") {
            // Feed ads go into the FeedFrameLayout's inner frameLayout and banners into fl_me_1;
            // one child in each means one ad rendered.
            me.findViewById<FeedFrameLayout>(R.id.ffl_me_1).frameLayout.childCount == 1 && me.findViewById<FrameLayout>(R.id.fl_me_1).childCount == 1
        }
        drawFrom(activity)
        // A draw video that plays through records 1.
        assertEquals(1, status())

        val page = me.findViewById<WebView>(R.id.webView)
        shadowOf(activity.application).checkActivities(true) // no installed app handles the scheme
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page, "weixin://pay"))
    }

    @Test
    fun meTabWithFailedLoadsHidesTheFeedAndTheDrawScreenRecords4AndCloses() {
        TTAdSdk.failLoads = true
        val activity = meTab()
        val me = activity.meFragment!!.requireView()
        drawFrom(activity)
        assertEquals(4, status())
        // A failed feed load hides the whole FeedFrameLayout row through its linearLayout, while
        // the banner slot merely stays empty.
        assertEquals(View.GONE, me.findViewById<FeedFrameLayout>(R.id.ffl_me_1).linearLayout.visibility)
        assertEquals(0, me.findViewById<FrameLayout>(R.id.fl_me_1).childCount)
    }

    /** What the SDK does when the user skips or the video fails: the ad's listener hears it. */
    private inline fun <reified L> tell(ad: Any, call: (L) -> Unit) = call(ad.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(ad) as L)

    @Test
    fun skippedVideosRecord2AndAFailedRewardVideo4_andTheToolsListenersHearTheSameCode() {
        // Each tool forwards every code it records to its listener, so heard collects them in
        // order.
        val heard = mutableListOf<Int>()
        AdFullScreenTool.setOnListener { heard += it }
        RewardTool.setOnListener { heard += it }
        AdHalfScreenTool2.setOnListener { heard += it }
        preloadFullScreen()
        // The skip is told straight to the listener the tool set on its ad, read by reflection
        // from the ad's listener field.
        tell<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener>(field(AdFullScreenTool::class.java, "mttFullVideoAd").get(null)) { it.onSkippedVideo() }
        assertEquals(2, status())
        RewardTool.setReward()
        waitFor("the reward video") { loaded(RewardTool::class.java, "mttRewardVideoAd") }
        val reward = field(RewardTool::class.java, "mttRewardVideoAd").get(null)
        // Each callback overwrites the stored code: a video error on the reward ad leaves 4, a
        // later skip on the same ad leaves 2.
        tell<TTRewardVideoAd.RewardAdInteractionListener>(reward) { it.onVideoError() }
        assertEquals(4, status())
        tell<TTRewardVideoAd.RewardAdInteractionListener>(reward) { it.onSkippedVideo() }
        assertEquals(2, status())

        val video = Robolectric.buildActivity(AdFullActivity::class.java).setup().get() // setup() idles: the video has played (1)
        // AdFullActivity's own skip records 2 after the 1 its played video left.
        tell<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener>(video.fullScreenVideoAd!!) { it.onSkippedVideo() }
        assertEquals(2, status())

        // A skipped half-screen video then closes: the close reports no completion.
        AdHalfScreenTool2.setHalfScreen()
        waitFor("the half-screen video") { loaded(AdHalfScreenTool2::class.java, "mttFullVideoAd") }
        tell<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener>(field(AdHalfScreenTool2::class.java, "mttFullVideoAd").get(null)) {
            it.onSkippedVideo()
            it.onAdClose()
        }
        assertEquals(2, status())
        // Six codes in order: full-screen skip 2, reward error 4, reward skip 2, AdFullActivity's
        // play 1 and skip 2, half-screen skip 2; the half-screen close adds none.
        assertEquals(listOf(2, 4, 2, 1, 2, 2), heard)
    }
}
