/*
 * Base class for the Robolectric tests. Before each test it points the app's base URL and Retrofit
 * service at a new StubApiServer, clears the ad failure flag and turns ads off; after the test the
 * server stops. Its helpers wait on the main looper, log in through the server's API directly, let
 * the click guard pass and start activities.
 */
package cn.calnolor.countdown

import android.app.Activity
import android.content.Intent
import android.os.Looper
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.net.Constant
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubApiServer
import cn.calnolor.countdown.net.ApiService

/** Runs each test against a fresh stub server on 127.0.0.1, with ads off unless a test turns them on. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubApiServer

    @Before
    fun startServer() {
        // Port 0 gives each test a free port.
        server = StubApiServer.start(0)
        Constant.base_url = server.url()
        RetrofitUtil.setRetrofitService(RetrofitUtil.getService(server.url(), ApiService::class.java))
        // The flag is static, so it is reset here to keep one test's failing loads from reaching
        // the next.
        TTAdSdk.failLoads = false
        SPUtils.putData("csj_switch", 0, "key")
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper (its clock going on) until the condition holds (the server answers on other threads). */
    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        // Ten seconds of real time, while the looper's clock moves 50 ms per round.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            // On timeout it throws IllegalStateException naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Logs a phone in on the stub server and stores token, phone and the user row as the app's logins do. */
    fun login(phone: String = "13800138000"): String {
        val api = RetrofitUtil.getRetrofitService()
        // The SMS text ends with the four-digit code that loginByPhoneCode checks.
        val code = api.sendPhoneCode(phone, "").blockingFirst().data
        val sms = code.smsMsg
        val bean = api.loginByPhoneCode(code.verification_key, sms.takeLast(4), phone, "cn.calnolor.countdown", "official").blockingFirst()
        SPUtils.putData("token", bean.token)
        SPUtils.putData("phone", phone)
        UserTool.addNewUser(phone)
        // The service is built again after the token is stored.
        RetrofitUtil.setRetrofitService(RetrofitUtil.getService(server.url(), ApiService::class.java))
        return bean.token
    }

    /** Lets the click guard's 600 ms pass (it reads the real clock), with the looper going on too. */
    fun later() {
        Thread.sleep(650)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    inline fun <reified T : Activity> start(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
