/*
 * Checks how StartActivity hands over to MainActivity. Whether the ad switch request answers,
 * fails or replies with a status other than ok, the activity finishes and starts MainActivity.
 * startGoesToMain holds that shared check: it waits for the finish and reads the started intent.
 */
package cn.calnolor.countdown

import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import cn.calnolor.countdown.net.ApiService

class StartTest : AppTest() {
    private fun startGoesToMain(): StartActivity {
        val activity = start<StartActivity>()
        waitFor("MainActivity") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
        return activity
    }

    @Test
    fun adsOffOnTheServerOpensMainAtOnceAndRemembersTheSwitch() {
        SPUtils.putData("csj_switch", 1, "key")
        // The server's ad status 0 overwrites the stored csj_switch of 1, and the H5 links in the
        // reply are stored for later screens.
        server.adStatus = 0
        startGoesToMain()
        assertEquals(0, SPUtils.getData("csj_switch", 1, "key") as Int)
        // The H5 links the screens read are stored under their activity names.
        assertTrue((SPUtils.getData("main_flzx", "", "key") as String).startsWith("http://127.0.0.1"))
        assertTrue((SPUtils.getData("privacy_agreement", "", "key") as String).isNotEmpty())
    }

    @Test
    fun aFailedSwitchRequestStillOpensMain() {
        SPUtils.putData("csj_switch", 1, "key")
        server.stop()
        startGoesToMain()
    }

    @Test
    fun aSwitchReplyOtherThanOkStillOpensMain() {
        SPUtils.putData("csj_switch", 1, "key")
        // Port 0 takes a free loopback port. The server answers HTTP 200 with a body whose status
        // is 500, and the finally stops it even when the check fails.
        val busy = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        busy.createContext("/") { ex ->
            val body = """{"status":500,"msg":"busy"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        busy.start()
        // The Retrofit service is rebuilt on that server's address so that StartActivity's request
        // reaches it.
        RetrofitUtil.setRetrofitService(RetrofitUtil.getService("http://127.0.0.1:${busy.address.port}/", ApiService::class.java))
        try {
            startGoesToMain()
        } finally {
            busy.stop(0)
        }
    }

    @Test
    fun storedSwitchOffOpensMainAfterTheFixedDelay() {
        val activity = start<StartActivity>()
        // With the stored switch off, the hand-over waits a fixed delay: it has not happened after
        // 1300 ms of looper time, and it has after 1500 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted(activity)!!.component!!.className)
    }
}
