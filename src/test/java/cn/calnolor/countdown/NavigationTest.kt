/*
 * Drives MainActivity and the screens around it under Robolectric to check four things:
 * first-launch consent, tabs that sit behind the login, the double-back exit and the privacy
 * switch. Steps pass state to each other through SPUtils keys. While "first" is missing,
 * MainActivity routes to PerActivity, and agreeing there stores it as 1. Started intents are read
 * back with nextStarted. Clicks that are guarded against repeats are spaced with later().
 */
package cn.calnolor.countdown

import android.os.Looper
import android.text.Spanned
import android.view.KeyEvent
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.LoginAllActivity
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.MainFragment
import cn.calnolor.countdown.view.MeFragment
import cn.calnolor.countdown.view.PerActivity
import cn.calnolor.countdown.view.PrivacyActivity
import cn.calnolor.countdown.view.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class NavigationTest : AppTest() {
    /**
     * Looks up a tab label by id. The selected state of these TextViews marks the current tab.
     */
    private fun MainActivity.tab(id: Int) = findViewById<TextView>(id)

    @Test
    fun firstLaunchShowsTheConsentPageThenTheMainTab() {
        SPUtils.putData("privacy_agreement", "http://127.0.0.1/privacy", "key")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val consent = nextStarted(main)!!
        assertEquals(PerActivity::class.java.name, consent.component!!.className)
        assertNull(main.mainFragment)
        // A key before any tab is chosen goes on as usual.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))

        val per = Robolectric.buildActivity(PerActivity::class.java, consent).setup().get()
        val text = per.findViewById<TextView>(R.id.tv_c).text as Spanned
        // Index 1 picks the second clickable span of the consent text, the one that opens the link
        // stored under privacy_agreement.
        val privacy = text.getSpans(0, text.length, ClickableSpan::class.java)[1]
        privacy.onClick(per.findViewById(R.id.tv_c))
        assertEquals("http://127.0.0.1/privacy", nextStarted(per)!!.getStringExtra(WebActivity.getUrlKey()))
        // Agreeing finishes PerActivity and stores first = 1, which MainActivity needs before it
        // builds its tabs.
        per.findViewById<TextView>(R.id.tv_per_1).performClick()
        assertTrue(per.isFinishing)
        assertEquals(1, SPUtils.getData("first", 0, "key") as Int)

        // The pause and resume replay the return from PerActivity; the main fragment is added only
        // after it.
        controller.pause().resume()
        assertTrue(main.mainFragment!!.isAdded)
        assertTrue(main.tab(R.id.tv_main).isSelected)
    }

    @Test
    fun tabsNeedALoginAndTheMoneyTabNeedsItsPage() {
        SPUtils.putData("first", 1, "key")
        val main = start<MainActivity>()
        assertTrue(main.mainFragment!!.isAdded)
        // With no main_flzx link stored the money tab stays hidden; it shows once a link is stored
        // and a new MainActivity starts.
        assertEquals(View.GONE, main.tab(R.id.tv_money).visibility)
        main.tab(R.id.tv_me).performClick()
        // Without a login the me tab opens LoginAllActivity instead, leaving the main tab selected
        // and no MeFragment built.
        assertEquals(LoginAllActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertTrue(main.tab(R.id.tv_main).isSelected)
        assertNull(main.meFragment)

        login()
        SPUtils.putData("main_flzx", "http://127.0.0.1/flzx", "key")
        val second = start<MainActivity>()
        assertEquals(View.VISIBLE, second.tab(R.id.tv_money).visibility)
        // later() moves past the click guard so that each tab click counts.
        later()
        second.tab(R.id.tv_me).performClick()
        assertTrue(second.selectedFragment is MeFragment)
        assertTrue(second.tab(R.id.tv_me).isSelected)
        // Switching hides the main fragment rather than removing it, and the hide is awaited, not
        // read at once.
        waitFor("the main tab hidden") { second.mainFragment!!.isHidden }
        later()
        second.tab(R.id.tv_main).performClick()
        assertTrue(second.selectedFragment is MainFragment)
    }

    @Test
    fun backTwiceWithinASecondClosesEveryActivity() {
        SPUtils.putData("first", 1, "key")
        val privacy = start<PrivacyActivity>()
        val main = start<MainActivity>()
        // The first back press only shows the toast. A second one soon after finishes MainActivity
        // and every other open activity, here the PrivacyActivity started first.
        main.onBackPressed()
        assertEquals("再次点击关闭应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun privacySwitchToggles() {
        val privacy = start<PrivacyActivity>()
        val switch = privacy.findViewById<TextView>(R.id.tv_p)
        val was = switch.isSelected
        switch.performClick()
        assertEquals(!was, switch.isSelected)
        // The pause lets the second click pass the click guard, so the switch goes back to its
        // starting state.
        later()
        switch.performClick()
        assertEquals(was, switch.isSelected)
    }
}
