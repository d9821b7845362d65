/*
 * Starts the app from StartActivity against a fresh StubApiServer and follows it to MainActivity,
 * accepting the consent page if it opens. It then prints the visible texts of the main screen as
 * an indented tree. Real sleeps alternate with looper idling because the server answers on other
 * threads.
 */
package cn.calnolor.countdown

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.calnolor.countdown.net.Constant
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.PerActivity
import cn.calnolor.countdown.view.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import java.time.Duration

/**
 * The README's start command: the app as its host starts it, from StartActivity, against the stub
 * server on 127.0.0.1, followed to MainActivity; prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun show(view: View, depth: Int = 0) {
        // Hidden views and everything under them are skipped, and each level indents two more
        // spaces.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ".repeat(depth) + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), depth + 1)
    }

    @Test
    fun run() {
        // Port 0 lets the server pick a free port.
        val server = StubApiServer.start(0)
        Constant.base_url = server.url()
        println("stub server at ${server.url()}")
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // StartActivity finishes once it has started MainActivity, whose intent is then built into
        // a real activity.
        while (!start.isFinishing) { idle(); Thread.sleep(20) }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup()
        // Drains the started intents until the consent page's intent is found, if there is one.
        val consent = generateSequence { shadowOf(main.get()).nextStartedActivity }
            .firstOrNull { it.component?.className == PerActivity::class.java.name }
        if (consent != null) {
            println("first launch: consent page, agreeing")
            Robolectric.buildActivity(PerActivity::class.java, consent).setup().get().findViewById<View>(R.id.tv_per_1).performClick()
            // Pausing and resuming lets the main page react to the agreement.
            main.pause().resume()
        }
        // Forty rounds of 100 ms looper time, with real pauses for the server's answers.
        repeat(40) { idle(); Thread.sleep(20) }
        println("MainActivity shows:")
        show(main.get().window.decorView)
        server.stop()
    }
}
