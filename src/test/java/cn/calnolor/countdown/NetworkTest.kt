/*
 * Checks the screens that talk to the local test server: the product list and cards, the entrance
 * icons, the wallet and me tab, the daily sign-in and drink-water pages, and the session that ends
 * on status 303. The AppTest extensions turn Robolectric's started-intent queue into ordered
 * lists, space clicks past the click guard and wait out network replies. Most tests log in, set
 * SPUtils switches and links, and start MainActivity through main(). They then count visits with
 * server.uv or inspect the WebActivity intents that were opened.
 */
package cn.calnolor.countdown

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.net.ApiService
import cn.calnolor.countdown.net.NetTool
import cn.calnolor.countdown.net.RetrofitUtil
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.csj.AdHalfScreenTool2
import cn.calnolor.countdown.view.LoginAllActivity
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.ProductsActivity
import cn.calnolor.countdown.view.SettingActivity
import cn.calnolor.countdown.view.WalletActivity
import cn.calnolor.countdown.view.WebActivity
import cn.calnolor.countdown.view.WithdrawalActivity
import cn.calnolor.countdown.view.WithdrawalRecordActivity
import com.google.gson.JsonArray
import kotlin.reflect.KClass
import java.time.Instant
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Clicks past the 600 ms guard of clickWithTrigger. */
internal fun AppTest.tap(view: View) {
    later()
    view.performClick()
}

/** Every intent started since the last call, oldest first. */
internal fun AppTest.started(a: Activity) = generateSequence { nextStarted(a) }.toList().asReversed()

internal fun Intent.opens(cls: KClass<*>) = component?.className == cls.java.name

/**
 * Matches a WebActivity intent by its URL extra and, when a title is given, by its title extra
 * too.
 */
internal fun Intent.isWeb(url: String, title: String? = null) =
    opens(WebActivity::class) && getStringExtra(WebActivity.getUrlKey()) == url &&
        (title == null || getStringExtra(WebActivity.getTitleKey()) == title)

/** Gives the server time to answer when nothing visible is to come. */
internal fun AppTest.settle() = repeat(25) { waitFor { true }; Thread.sleep(20) }

internal fun <T : View> Activity.v(id: Int): T = findViewById(id)

internal fun AppTest.main(): MainActivity {
    // Storing first = 1 skips the consent page, and the wait makes sure the main fragment has a
    // view before tests look up its cards.
    SPUtils.putData("first", 1, "key")
    val a = start<MainActivity>()
    waitFor("main tab") { a.mainFragment?.view != null }
    return a
}

class NetworkTest : AppTest() {
    private val phone = "13800138000"

    /**
     * Rows are bound after the adapter fills, so the holder for position i is awaited before its
     * itemView is returned.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        waitFor("row $i") { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun productListShowsTheFirstAsBannerAndATapCountsAndOpensThePage() {
        val a = start<ProductsActivity>()
        val rv = a.v<RecyclerView>(R.id.rv_pro)
        // Product 1 sits in the iv_pro_2 banner, so the list holds two rows, and row 1 is product
        // 3.
        waitFor("list") { rv.adapter!!.itemCount == 2 }
        assertEquals("天气日历", row(rv, 0).findViewById<TextView>(R.id.tvTitle).text)
        tap(row(rv, 1))
        // A tap counts a visit at ownuv/<id> and opens the product page with its URL and title.
        waitFor("uv") { server.uv("ownuv/3") == 1 }
        assertTrue(started(a).single().isWeb("http://127.0.0.1/product/3", "喝水提醒"))
        tap(a.v<View>(R.id.iv_pro_2))
        waitFor("uv") { server.uv("ownuv/1") == 1 }
        assertTrue(started(a).single().isWeb("http://127.0.0.1/product/1", "记账助手"))
        // With ads on, the page opens once after the half-screen video, which reports twice.
        SPUtils.putData("csj_switch", 1, "key")
        AdHalfScreenTool2.setHalfScreen()
        // Waiting until mttFullVideoAd is loaded makes the tap below go through the video.
        waitFor("the video") { loaded(AdHalfScreenTool2::class.java, "mttFullVideoAd") }
        tap(row(rv, 1))
        waitFor("uv") { server.uv("ownuv/3") == 2 }
        // settle leaves room for any further visit. The count stays at 2, one more than before,
        // and only one page opens.
        settle()
        assertEquals(2, server.uv("ownuv/3"))
        assertTrue(started(a).single().isWeb("http://127.0.0.1/product/3", "喝水提醒"))
    }

    @Test
    fun mainTabProductCardsCloseAndOpenTheListAndPageOrTheLoginFirst() {
        login(phone)
        val a = main()
        waitFor("cards") { a.v<TextView>(R.id.tv_name3).text == "天气日历" }
        assertEquals(View.VISIBLE, a.v<View>(R.id.ll_product1).visibility)
        // Closing the second card hides it; the bare started(a) after it drops the intents opened
        // so far.
        tap(a.v<View>(R.id.iv_c2))
        assertEquals(View.GONE, a.v<View>(R.id.ll_product2).visibility)
        started(a)
        tap(a.v<View>(R.id.ll_product1))
        waitFor("uv") { server.uv("ownuv/1") == 1 }
        // One tap on the first card opens ProductsActivity and then the product 1 page, in that
        // order.
        val opened = started(a)
        assertTrue(opened[0].opens(ProductsActivity::class))
        assertTrue(opened[1].isWeb("http://127.0.0.1/product/1", "记账助手"))
        SPUtils.putData("token", "")
        tap(a.v<View>(R.id.ll_product1))
        assertTrue(started(a).single().opens(LoginAllActivity::class))
    }

    @Test
    fun anEmptyProductListHidesTheCards() {
        // An empty array from the server hides both cards, on the main tab and on SettingActivity
        // alike.
        server.products = JsonArray()
        login(phone)
        val a = main()
        waitFor("main cards hidden") { a.v<View>(R.id.ll_product1).visibility == View.GONE }
        assertEquals(View.GONE, a.v<View>(R.id.ll_product2).visibility)
        val s = start<SettingActivity>()
        waitFor("settings cards hidden") { s.v<View>(R.id.ll_product1a).visibility == View.GONE }
        assertEquals(View.GONE, s.v<View>(R.id.ll_product2a).visibility)
    }

    @Test
    fun entranceIconShowsTheRewardVideoWithAdsOnAndOpensAtOnceWithAdsOff() {
        val token = login(phone)
        SPUtils.putData("csj_switch", 1, "key")
        val a = main()
        val rv = a.v<RecyclerView>(R.id.rv_d)
        waitFor("icons") { rv.adapter!!.itemCount == 4 }
        started(a)
        tap(row(rv, 0))
        // With csj_switch at 1 the page waits for the video. The visit at censusuv/1 and the page
        // both come after it, with phone and token appended to the link.
        assertTrue("the page waits for the video", started(a).isEmpty())
        waitFor("page after the video") { server.uv("censusuv/1") == 1 }
        assertTrue(started(a).single().isWeb("http://127.0.0.1/h5/flzx?phone=$phone&token=$token"))
        SPUtils.putData("csj_switch", 0, "key")
        // With the switch at 0 the page opens at once, and the visit is counted afterwards.
        tap(row(rv, 1))
        assertTrue(started(a).single().isWeb("http://127.0.0.1/h5/hsdk?phone=$phone&token=$token"))
        waitFor("uv") { server.uv("censusuv/2") == 1 }
    }

    @Test
    fun walletShowsFiguresRewardsAndWithdrawalRecords() {
        val token = login(phone)
        val api = RetrofitUtil.getRetrofitService()
        // Gold collected is 12345 + 5000 = 17345. Taking away the 2000 withdrawn leaves 15345,
        // shown as "15,345" and about 1.53 at 10000 gold to the unit. The total 1.73 is 17345 /
        // 10000, and the record's 0.20 is 2000 / 10000.
        api.collectGold("task", "12345").blockingFirst()
        api.collectGold("sign", "5000").blockingFirst()
        assertTrue(server.withdraw(token, 2000))
        val w = start<WalletActivity>()
        waitFor("balance") { w.v<TextView>(R.id.tv_money1).text == "15,345" }
        assertEquals("（约 1.53 元）", w.v<TextView>(R.id.tv_money2).text)
        assertEquals("1.73元", w.v<TextView>(R.id.tv_totle).text)
        val rewards = w.v<RecyclerView>(R.id.rv_data1)
        waitFor("rewards") { rewards.adapter!!.itemCount == 2 }
        // Row 0 holds the 5000 sign reward, the later of the two collections.
        assertEquals("+5000金币", row(rewards, 0).findViewById<TextView>(R.id.tv_gname).text)
        tap(w.v<View>(R.id.tv_tx))
        assertTrue(nextStarted(w)!!.opens(WithdrawalActivity::class))
        val tx = start<WithdrawalActivity>()
        tap(tx.v<View>(R.id.tv_re))
        assertTrue(nextStarted(tx)!!.opens(WithdrawalRecordActivity::class))
        val records = start<WithdrawalRecordActivity>().v<RecyclerView>(R.id.rv_dataw)
        waitFor("records") { records.adapter!!.itemCount == 1 }
        assertEquals("微信提现", row(records, 0).findViewById<TextView>(R.id.tv_type).text)
        assertEquals("0.20元", row(records, 0).findViewById<TextView>(R.id.tv_cash).text)
        // The me tab shows the same wallet as it comes: gold, cash and today's gold.
        val a = main()
        // Tab 2 is the me tab. It shows gold 15345, cash 1.5345 (15345 / 10000, unrounded) and
        // today's gold 17345, a figure that counts the collections but leaves out the withdrawal.
        a.switchTab(2)
        waitFor("me tab") { a.v<TextView>(R.id.tv_m1).text == "15345" }
        assertEquals("1.5345", a.v<TextView>(R.id.tv_m2).text)
        assertEquals("17345", a.v<TextView>(R.id.tv_m3).text)
        waitFor("me tab cards") { a.v<TextView>(R.id.tv_name3).text == "天气日历" }
    }

    @Test
    fun dailySignInPageOpensUntilTheUserHasSignedToday() {
        val token = login(phone)
        SPUtils.putData("main_qiandao", "http://127.0.0.1/h5/qiandao", "key")
        SPUtils.putData("csj_switch", 1, "key")
        val a = main()
        val page = "http://127.0.0.1/h5/qiandao?phone=$phone&token=$token"
        val opened = mutableListOf<Intent>()
        // Each started(a) drains the queue, so intents are gathered across polls until the sign-in
        // page, with phone and token appended, turns up.
        waitFor("sign-in page") { opened += started(a); opened.any { it.isWeb(page) } }
        RetrofitUtil.getRetrofitService().collectGold("sign", "10").blockingFirst()
        // Once a sign collection exists for today, postDailySign no longer opens the page.
        NetTool.postDailySign(a)
        settle()
        assertFalse(started(a).any { it.isWeb(page) })
    }

    /** The reminder reads System.currentTimeMillis: instrumenting its package puts it on Robolectric's clock. */
    @Config(instrumentedPackages = ["cn.calnolor.countdown.net"])
    @Test
    fun drinkWaterReminderOpensAtItsHoursOnlyAfterItsGaps() {
        SPUtils.putData("main_hsdk", "http://127.0.0.1/h5/hsdk", "key")
        login(phone)
        val zone = ZoneId.systemDefault()
        var day = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(zone).toLocalDate()
        // Each call moves to the next day at hour:10 and sets Robolectric's wall clock there. It
        // returns that time in seconds, the unit is_drink_water is stored in.
        fun at(hour: Int): Long {
            day = day.plusDays(1)
            val t = day.atTime(hour, 10).atZone(zone).toInstant().toEpochMilli()
            SystemClock.setCurrentTimeMillis(t)
            return t / 1000
        }
        // Never opened before: the first reminder hour opens it, from MainActivity.onResume.
        at(7)
        val a = main()
        assertTrue(started(a).any { it.getStringExtra(WebActivity.getUrlKey())?.endsWith("&number=1") == true })
        // hour, minutes since the last opened reminder, the number the page gets (null: nothing opens)
        val table = listOf(
            Triple(7, 61, 1), Triple(7, 60, null), Triple(9, 61, 2), Triple(11, 61, 3), Triple(12, 6, 4),
            Triple(12, 5, null), Triple(15, 181, 5), Triple(18, 181, 6), Triple(18, 180, null),
            Triple(20, 121, 7), Triple(22, 121, 8), Triple(22, 120, null), Triple(8, 600, null), Triple(23, 600, null),
        )
        for ((hour, gap, number) in table) {
            val now = at(hour)
            // The last opening is set gap minutes back, counted in seconds, before startDrinkWater
            // checks it.
            SPUtils.putData("is_drink_water", now - gap * 60)
            NetTool.startDrinkWater(a)
            val url = started(a).singleOrNull()?.getStringExtra(WebActivity.getUrlKey())
            assertEquals("$hour:00 after $gap min", number?.let { "http://127.0.0.1/h5/hsdk?phone=$phone&token=${SPUtils.getData("token", "")}&number=$it" }, url)
            // Only an opened page restarts the gap.
            assertEquals(if (number == null) now - gap * 60 else now, SPUtils.getData("is_drink_water", 0L))
        }
    }

    @Test
    fun status303EndsTheSessionAndReopensMainWithTheLoginExtra() {
        // The server answers 303 to a token it no longer accepts.
        SPUtils.putData("token", "no-longer-valid")
        SPUtils.putData("phone", phone)
        RetrofitUtil.setRetrofitService(RetrofitUtil.getService(server.url(), ApiService::class.java))
        val w = start<WalletActivity>()
        // The 303 clears token and phone, finishes WalletActivity with its balance still at 0, and
        // starts one MainActivity that carries the login extra.
        waitFor("logged out") { w.isFinishing }
        assertEquals("", SPUtils.getData("token", ""))
        assertEquals("", SPUtils.getData("phone", ""))
        val main = started(w).single()
        assertTrue(main.opens(MainActivity::class))
        assertTrue(main.getBooleanExtra(MainActivity.getLoginKey(), false))
        assertEquals("0", w.v<TextView>(R.id.tv_money1).text)
        assertTrue(MyApp.instance.isLogoutRestarted())
        // The restarted main page takes its login extra (once the page's other 303 is in); the
        // next session's 303 restarts it again.
        settle()
        // Starting MainActivity from that intent lets it take the extra, after which the next
        // session's 303 can restart it again.
        start<MainActivity>(main)
        login(phone)
        SPUtils.putData("token", "no-longer-valid")
        RetrofitUtil.setRetrofitService(RetrofitUtil.getService(server.url(), ApiService::class.java))
        val again = start<WalletActivity>()
        waitFor("logged out again") { again.isFinishing }
        assertTrue(started(again).last().getBooleanExtra(MainActivity.getLoginKey(), false))
    }

    @Test
    fun aFailedWalletRequestShowsItsErrorOnTheMeTab() {
        login(phone)
        val a = main()
        // With the server stopped the wallet request fails. Its error, which names the host, shows
        // as a toast while the gold stays at 0.
        server.stop()
        a.switchTab(2)
        waitFor("error toast") { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1") == true }
        assertEquals("0", a.v<TextView>(R.id.tv_m1).text)
    }
}
