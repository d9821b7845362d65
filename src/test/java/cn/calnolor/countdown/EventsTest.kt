/*
 * Drives the event features through real pages under Robolectric: the main tab's theme and event
 * lists, drag and swipe on the event list, the add page with its pickers and drafts, the me tab's
 * settings and wallpapers, and TimeTool's countdown text. Events and users are written to the
 * database through EventModelManager and UserModelManager and read back from there. Rows on screen
 * are read from the RecyclerViews' laid-out children. Both the looper clock and the real clock
 * matter: countdowns and the click guard read real time, so some steps sleep as well as idle.
 */
package cn.calnolor.countdown

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.calnolor.countdown.app.MyApp
import cn.calnolor.countdown.manager.EventModelManager
import cn.calnolor.countdown.manager.UserModelManager
import cn.calnolor.countdown.manager.UserTool
import cn.calnolor.countdown.model.EventModel
import cn.calnolor.countdown.model.UserModel
import cn.calnolor.countdown.self_view.WheelView
import cn.calnolor.countdown.tool.SPUtils
import cn.calnolor.countdown.tool.TimeTool
import cn.calnolor.countdown.tool.time.TimeWheelView
import cn.calnolor.countdown.view.AddEventActivity
import cn.calnolor.countdown.view.MainActivity
import cn.calnolor.countdown.view.WallpaperActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class EventsTest : AppTest() {
    private val phone = "13800138000"
    /**
     * Real epoch seconds, read again on each use.
     */
    private val now get() = System.currentTimeMillis() / 1000
    /**
     * Opaque red, the color a passed event's countdown takes.
     */
    private val red = 0xFFFF0000.toInt()

    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Stores an event through the manager as AddEventActivity does. */
    private fun event(p: String, name: String, theme: String = "全部", secs: Long = 95400, complete: Boolean = true, created: Long = now) =
        EventModelManager().insert(EventModel(null, complete, 0, p, "事件发生时", name, created, now + secs, "d-$name", "天时分秒", theme, false, "每月"))

    private fun mainTab(): MainActivity {
        SPUtils.putData("first", 1, "key")
        val a = start<MainActivity>()
        // Waits until the main fragment has a view to search.
        waitFor("main tab") { a.mainFragment?.view != null }
        idle()
        return a
    }

    /**
     * Only rows laid out as children are read, in screen order.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id).text.toString() }
    /**
     * Lists completed events only, as name:sortId, e.g. e2:1 for e2 in first place.
     */
    private fun saved(p: String) = EventModelManager().queryAll_iscomplete_true(p).map { "${it.eventName}:${it.sortId}" }
    /**
     * The newest dialog after the click is taken to be the one the click opened.
     */
    private fun dialog(v: View) = v.performClick().let { ShadowDialog.getLatestDialog() }

    /** Answers the picker with a PNG, or with a picture that can't be opened. */
    private fun pickPicture(a: Activity, opens: Boolean = true) {
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A tiny valid PNG of 4 by 4 pixels.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.parse("content://media/external/images/media/7")
        // Without a registered stream the uri cannot be opened, which gives the failing case.
        if (opens) shadowOf(a.contentResolver).registerInputStream(uri, ByteArrayInputStream(png.toByteArray()))
        // The picture comes back as the pick's result, as the gallery would answer.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** A picture that can't be opened is reported; a second tap of the button then picks a PNG. */
    private fun pickAfterAFailedPick(a: Activity, button: View) {
        button.performClick()
        pickPicture(a, false)
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast())
        // Waits out the 600 ms click guard so the second tap counts.
        later()
        button.performClick()
        pickPicture(a)
    }

    /** A finger on the list: down, a hold (a long press starts a drag), ten moves, up; the list is drawn between steps as a screen would. */
    private fun gesture(rv: RecyclerView, row: Int, dx: Float, dy: Float, hold: Long) {
        val x0 = 20f
        // The finger starts at the row's vertical middle, 20 px from the left.
        val y0 = rv.getChildAt(row).let { it.top + it.height / 2f }
        // All events of the gesture share one down time, as the platform expects.
        val down = SystemClock.uptimeMillis()
        fun frame() = rv.draw(Canvas(Bitmap.createBitmap(rv.width, rv.height, Bitmap.Config.ARGB_8888)))
        fun send(action: Int, f: Float) {
            // The position is fraction f of the way along: f = 0.5 puts it half of dx and dy from
            // the start.
            val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x0 + dx * f, y0 + dy * f, 0)
            rv.dispatchTouchEvent(e)
            e.recycle()
            idle(20)
            frame()
        }
        send(MotionEvent.ACTION_DOWN, 0f)
        // A 1000 ms hold passes the long-press timeout and starts a drag; a 0 ms hold with a
        // sideways move makes a swipe.
        idle(hold)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, i / 10f)
        send(MotionEvent.ACTION_UP, 1f)
        // One more second, drawn every 100 ms, lets the move or removal finish.
        repeat(10) { idle(100); frame() }
    }

    @Test
    fun firstStartCreatesTheUserRowTheMainTabShows() {
        val a = mainTab()
        // A first start creates the row for the empty phone, the logged-out user.
        val u = UserModelManager().query("")
        assertEquals(listOf("全部", "生活", "工作", "纪念日"), u.themeList)
        assertEquals(listOf(u.bgList[0], u.bgList[0]), listOf(u.displayBg, u.noDisplayBg))
        assertEquals(listOf(false, "事件发生时", "按照添加顺序排序"), listOf(u.isWarn, u.warnType, u.sortType))
        val themes = a.findViewById<RecyclerView>(R.id.rv_text)
        assertEquals(u.themeList, texts(themes, R.id.tv))
        assertEquals(View.VISIBLE, themes.getChildAt(0).findViewById<View>(R.id.iv_display).visibility)
        // A later call for the same phone (a login) leaves the row as it is.
        u.sortType = "按照目标日期排序"
        UserModelManager().update(u)
        UserTool.addNewUser("")
        assertEquals("按照目标日期排序", UserModelManager().query("").sortType)
    }

    @Test
    fun aThemeIsAddedThroughTheDialogAndAnEmptyNameIsRefused() {
        login(phone)
        val a = mainTab()
        val d = dialog(a.findViewById(R.id.iv_add_fl))
        // Confirming an empty name keeps the dialog open and adds nothing.
        d.findViewById<View>(R.id.fg_main_dialog_confirm).performClick()
        assertTrue(d.isShowing)
        assertEquals(4, UserModelManager().query(phone).themeList.size)
        d.findViewById<EditText>(R.id.ac_inspurt_yy_et_cpy_name).setText("旅行")
        // The click guard must pass between the two confirms.
        later()
        d.findViewById<View>(R.id.fg_main_dialog_confirm).performClick()
        assertFalse(d.isShowing)
        assertEquals("旅行", UserModelManager().query(phone).themeList.last())
        assertEquals(5, a.findViewById<RecyclerView>(R.id.rv_text).adapter!!.itemCount)
    }

    @Test
    fun completedEventsAreListedWithLiveCountdownsAndFollowTheChosenTheme() {
        UserTool.addNewUser("")
        event("", "e1", "生活")
        // secs = -5 means the event has already passed, so it shows zeros in red.
        event("", "e2", "工作", secs = -5)
        event("", "e3", "生活", secs = 3 * 86400L + 9000)
        // A draft that is not complete stays off the list.
        event("", "draft", complete = false)
        val a = mainTab()
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        assertEquals(listOf("e1", "e2", "e3"), texts(rv, R.id.tv_data_time))
        assertEquals(listOf("d-e1", "d-e2", "d-e3"), texts(rv, R.id.tv_maohao))
        val before = texts(rv, R.id.tv_data_color)
        // The default 95400 s = 86400 + 9000 is a day and two and a half hours, hence 1天2时; e3's 3
        // × 86400 + 9000 gives 3天2时.
        assertTrue(before.toString(), before[0].startsWith("1天2时") && before[2].startsWith("3天2时"))
        assertEquals("0天0时0分0秒", before[1])
        assertEquals(red, rv.getChildAt(1).findViewById<TextView>(R.id.tv_data_color).currentTextColor)
        // The countdown ticks on real time, so a second later the first row has changed.
        Thread.sleep(1100)
        idle(1000)
        assertTrue(texts(rv, R.id.tv_data_color)[0] != before[0])

        val themes = a.findViewById<RecyclerView>(R.id.rv_text)
        // Theme row 2 is 工作 (全部, 生活, 工作, 纪念日), which holds only e2.
        themes.getChildAt(2).performClick()
        idle()
        assertEquals(listOf("e2"), texts(rv, R.id.tv_data_time))
        assertEquals(listOf("0天0时0分0秒"), texts(rv, R.id.tv_data_color))
        // Row 1 is 生活: e1 and e3, neither of them passed, so neither is red.
        themes.getChildAt(1).performClick()
        idle()
        assertEquals(listOf("e1", "e3"), texts(rv, R.id.tv_data_time))
        val shown = texts(rv, R.id.tv_data_color)
        assertTrue(shown.toString(), shown[0].startsWith("1天2时") && shown[1].startsWith("3天2时"))
        assertTrue((0..1).none { rv.getChildAt(it).findViewById<TextView>(R.id.tv_data_color).currentTextColor == red })

        // A detached tab's rows stop counting, and its new view is filled again when it comes back.
        val old = rv.getChildAt(0).findViewById<TextView>(R.id.tv_data_color)
        // commitNow detaches the tab at once, taking its view away.
        a.supportFragmentManager.beginTransaction().detach(a.mainFragment!!).commitNow()
        val stopped = old.text.toString()
        Thread.sleep(1100)
        idle(1000)
        assertEquals(stopped, old.text.toString())
        a.supportFragmentManager.beginTransaction().attach(a.mainFragment!!).commitNow()
        idle()
        assertEquals(listOf("e1", "e3"), texts(a.findViewById(R.id.rv_data), R.id.tv_data_time))
    }

    @Test
    fun theAddButtonOpensTheAddPageAtOnceWhenLoggedIn() {
        login(phone)
        val a = mainTab()
        a.findViewById<View>(R.id.iv_add).performClick()
        assertEquals(AddEventActivity::class.java.name, nextStarted(a)!!.component!!.className)
    }

    @Test
    fun aDragReordersAndASwipeDeletesAndTheDatabaseFollows() {
        login(phone)
        event(phone, "e1", "生活")
        event(phone, "e2", "工作")
        event(phone, "e3", "生活")
        val rv = mainTab().findViewById<RecyclerView>(R.id.rv_data)
        // Moving down by the row height plus 20 px puts e1 below e2, and the sortIds are
        // renumbered 1 to 3.
        gesture(rv, 0, 0f, rv.getChildAt(0).height + 20f, 1000)
        waitFor("the order saved") { saved(phone) == listOf("e2:1", "e1:2", "e3:3") }
        // Moving 80% of the width sideways swipes away the top row, which is now e2.
        gesture(rv, 0, rv.width * 0.8f, 0f, 0)
        waitFor("the deletion saved") { saved(phone) == listOf("e1:1", "e3:2") }
        assertEquals(listOf("e1", "e3"), texts(rv, R.id.tv_data_time))
    }

    @Test
    fun aSwipeInAThemeDeletesThatEvent() {
        UserTool.addNewUser("")
        event("", "e1", "生活")
        event("", "e2", "工作")
        event("", "e3", "生活")
        val a = mainTab()
        val themes = a.findViewById<RecyclerView>(R.id.rv_text)
        themes.getChildAt(1).performClick()
        idle()
        val rv = a.findViewById<RecyclerView>(R.id.rv_data)
        // Under 生活 the top row is e1, which the swipe deletes.
        gesture(rv, 0, rv.width * 0.8f, 0f, 0)
        // The events of other themes move down too, so the numbers stay 1..n ...
        waitFor("the deletion saved") { saved("") == listOf("e2:1", "e3:2") }
        // ... and a drag under 全部 then saves a new order.
        themes.getChildAt(0).performClick()
        idle()
        // Under 全部 the rows are e2 and e3, and the drag puts e3 first.
        gesture(rv, 0, 0f, rv.getChildAt(0).height + 20f, 1000)
        waitFor("the order saved") { saved("") == listOf("e3:1", "e2:2") }
    }

    @Test
    fun aNewEventTakesItsPlaceInTheChosenOrderAtOnce() {
        UserTool.addNewUser("")
        // Sorting by target date makes new events numbered by date, not by adding order.
        UserModelManager().update(UserModelManager().query("").apply { sortType = "按照目标日期排序" })
        event("", "近日", secs = 2 * 86400L)
        event("", "远方", secs = 30 * 86400L)
        // One day ahead and a year back, added after 近日 (2 days) and 远方 (30 days).
        for ((name, days) in listOf("明日" to 1, "去年" to -365)) {
            val a = start<AddEventActivity>()
            a.findViewById<EditText>(R.id.ed_event).setText(name)
            val d = dialog(a.findViewById(R.id.tv_add_1))
            // Sets the picked day from epoch seconds given as text.
            d.findViewById<TimeWheelView>(R.id.timePickerView).setCurrentTime((now + days * 86400L).toString())
            d.findViewById<View>(R.id.tv_finish).performClick()
            a.findViewById<View>(R.id.tv_add_event).performClick()
        }
        // 去年 goes first and 明日 second, ahead of the two stored earlier.
        assertEquals(listOf("去年:1", "明日:2", "近日:3", "远方:4"), saved(""))
    }

    @Test
    fun anEventIsSavedWithItsDateUnitThemeRepeatAndBackground() {
        login(phone)
        val a = start<AddEventActivity>()
        a.findViewById<EditText>(R.id.ed_event).setText("生日")
        var d = dialog(a.findViewById(R.id.tv_add_1))
        // Calendar months count from 0, so 2 is March; this is local midnight of 22 March 2023 in
        // seconds.
        val day = Calendar.getInstance().apply { clear(); set(2023, 2, 22) }.timeInMillis / 1000
        val picker = d.findViewById<TimeWheelView>(R.id.timePickerView)
        picker.setCurrentTime(day.toString())
        assertEquals("2023年03月22日", picker.displayCenterTime)
        // 农历, 公历, then 农历 again: the same day each time.
        for (lunar in listOf(true, false, true)) {
            later()
            // ll_date01 switches between lunar and solar, and later() lets each tap pass the click
            // guard.
            d.findViewById<View>(R.id.ll_date01).performClick()
            assertEquals(lunar, d.findViewById<View>(R.id.tv_nongli).isSelected)
            assertEquals(if (lunar) "二〇二三年闰二月初一" else "2023年03月22日", picker.displayCenterTime)
        }
        d.findViewById<View>(R.id.tv_finish).performClick()
        // The add page shows the picker's text as the chosen date.
        assertEquals("二〇二三年闰二月初一", a.findViewById<TextView>(R.id.tv_add_1).text.toString())
        d = dialog(a.findViewById(R.id.tv_add_2))
        assertEquals("天", d.findViewById<WheelView>(R.id.wheelView).centerItem)
        d.findViewById<View>(R.id.tv_finish).performClick()
        d = dialog(a.findViewById(R.id.tv_add_3))
        // Theme row 2 is 工作.
        d.findViewById<WheelView>(R.id.wheelView).centerItem = 2
        d.findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("工作", a.findViewById<TextView>(R.id.tv_add_3).text.toString())
        // The repeat switch shows its panel, and tv_zq_1 is 每年, as stored below.
        a.findViewById<View>(R.id.iv_add_4).performClick()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_zq).visibility)
        a.findViewById<View>(R.id.tv_zq_1).performClick()
        val bgs = a.findViewById<RecyclerView>(R.id.rv_add_bg)
        // Background row 1 becomes the user's shown background, bg_2.
        bgs.getChildAt(1).performClick()
        idle()
        assertEquals(View.VISIBLE, bgs.getChildAt(1).findViewById<View>(R.id.iv_sel).visibility)
        a.findViewById<View>(R.id.tv_add_event).performClick()
        assertTrue(a.isFinishing)
        waitFor("the event") { EventModelManager().queryAll_iscomplete_true(phone).size == 1 }
        val e = EventModelManager().queryAll_iscomplete_true(phone)[0]
        // eventTime is the picker's epoch seconds for the picked day, and warnType is the user's
        // default.
        assertEquals(listOf("生日", day, "二〇二三年闰二月初一", "天", "工作", true, "每年", "事件发生时"),
            listOf(e.eventName, e.eventTime, e.eventTimeDisplay, e.typeUnit, e.theme, e.isRepeat, e.repeatType, e.warnType))
        assertEquals("bg_2", UserModelManager().query(phone).displayBg)
    }

    @Test
    fun saveNeedsANameAndADateAndADraftWithAGalleryPictureComesBack() {
        UserTool.addNewUser("")
        var a = start<AddEventActivity>()
        val save = a.findViewById<View>(R.id.tv_add_event)
        // The name is checked first, then the date: each missing one gets its own toast and the
        // page stays.
        save.performClick()
        assertEquals("请输入事件名称", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.ed_event).setText("考试")
        later()
        save.performClick()
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // A failed pick, then a 4 × 4 PNG that is added as the fourth background and selected.
        pickAfterAFailedPick(a, a.findViewById(R.id.rl_add))
        val bgs = a.findViewById<RecyclerView>(R.id.rv_add_bg)
        assertEquals(View.VISIBLE, bgs.getChildAt(3).findViewById<View>(R.id.iv_sel).visibility)
        // Keeps a draft; the picture lives on as a file whose path is both noDisplayBg and
        // bgList[3].
        a.findViewById<View>(R.id.tv_retain_event).performClick()
        waitFor("the draft") { EventModelManager().queryAll_iscomplete("", false).size == 1 }
        val u = UserModelManager().query("")
        assertTrue(File(u.noDisplayBg).exists())
        assertEquals(u.noDisplayBg, u.bgList[3])

        // A new add page fills in the draft's name and picture again.
        a = start()
        assertEquals("考试", a.findViewById<EditText>(R.id.ed_event).text.toString())
        idle()
        assertEquals(View.VISIBLE, a.findViewById<RecyclerView>(R.id.rv_add_bg).getChildAt(3).findViewById<View>(R.id.iv_sel).visibility)
        a.findViewById<View>(R.id.tv_retain_event).performClick()
        // Keeping the reopened draft again still leaves one event for the phone, not two.
        assertEquals(1, EventModelManager().queryAll_phone("").size)
    }

    @Test
    fun theMeTabMasksThePhoneAndSavesReminderAndSortOrder() {
        login(phone)
        // late is created 100 s earlier but is due in 5 days; soon is due in 1 day.
        event(phone, "late", secs = 5 * 86400L, created = now - 100)
        event(phone, "soon", secs = 86400L)
        val a = mainTab()
        a.findViewById<View>(R.id.tv_me).performClick()
        idle()
        val me = a.meFragment!!.requireView()
        // The middle four digits are masked.
        assertEquals("138****8000", me.findViewById<TextView>(R.id.tv_name).text.toString())
        me.findViewById<View>(R.id.me_2).performClick()
        assertTrue(UserModelManager().query(phone).isWarn)
        var d = dialog(me.findViewById(R.id.me_3))
        // Wheel row 2 is 3天前.
        d.findViewById<WheelView>(R.id.id_wheel_view).centerItem = 2
        d.findViewById<View>(R.id.dg_tv_2).performClick()
        assertEquals("3天前", UserModelManager().query(phone).warnType)
        assertEquals("3天前", me.findViewById<TextView>(R.id.me_3).text.toString())
        d = dialog(me.findViewById(R.id.me_4))
        // Row 1 is sort by target date: soon moves ahead of late and both are renumbered.
        d.findViewById<WheelView>(R.id.id_wheel_view).centerItem = 1
        d.findViewById<View>(R.id.dg_tv_2).performClick()
        assertEquals("按照目标日期排序", UserModelManager().query(phone).sortType)
        assertEquals("按照目标日期排序", me.findViewById<TextView>(R.id.me_4).text.toString())
        assertEquals(listOf("soon:1", "late:2"), saved(phone))
        // The click guard must pass again before the dialog is reopened.
        later()
        d = dialog(me.findViewById(R.id.me_4))
        // Row 0 is adding order, so late, created earlier, returns to first place.
        d.findViewById<WheelView>(R.id.id_wheel_view).centerItem = 0
        d.findViewById<View>(R.id.dg_tv_2).performClick()
        assertEquals(listOf("late:1", "soon:2"), saved(phone))
    }

    @Test
    fun aChosenWallpaperIsSavedAndShownOnTheMainTabAndAPictureCanBeAdded() {
        login(phone)
        val main = mainTab()
        main.findViewById<View>(R.id.tv_me).performClick()
        idle()
        main.meFragment!!.requireView().findViewById<View>(R.id.me_1).performClick()
        // The wallpaper page opens from the intent that me_1 started.
        val w = start<WallpaperActivity>(nextStarted(main))
        val grid = w.findViewById<RecyclerView>(R.id.rv_w)
        fun marks() = (0 until grid.childCount).map { grid.getChildAt(it).findViewById<View>(R.id.iv_d).visibility == View.VISIBLE }
        // Three built-in wallpapers, with the first, the default, marked.
        assertEquals(listOf(true, false, false), marks())
        grid.getChildAt(2).performClick()
        idle()
        assertEquals(listOf(false, false, true), marks())
        assertEquals("bg_3", UserModelManager().query(phone).displayBg)
        pickAfterAFailedPick(w, w.findViewById(R.id.iv_add_bg))
        // The picked picture joins the grid as a fourth cell.
        assertEquals(4, grid.childCount)

        main.findViewById<View>(R.id.tv_main).performClick()
        // The expected background is compared by one pixel against the bg_3 resource.
        val want = BitmapFactory.decodeResource(main.resources, R.mipmap.bg_3).getPixel(0, 0)
        waitFor("the background") { (main.findViewById<View>(R.id.ll_bg).background as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == want }
    }

    @Test
    fun insertNumbersAfterTheCompletedEvents() {
        event("", "e1")
        event("", "e2")
        event("", "draft", complete = false)
        // The two completed events take 1 and 2, and the draft is numbered after them as 3.
        assertEquals(listOf(1, 2, 3), EventModelManager().queryAll_phone("").map { it.sortId })
    }

    @Test
    fun theCountdownFollowsItsUnitAndTheReminderOffset() {
        val t = TimeTool()
        // TimeTool reads the real clock: start early in a second so the calls below share it.
        while (System.currentTimeMillis() % 1000 > 700) Thread.sleep(10)
        // Starting no later than 700 ms into a second leaves 300 ms for the calls to share it;
        // 90061 s = 86400 + 3600 + 60 + 1, one day, hour, minute and second.
        val at = now + 90061
        // By unit: 天 drops the rest, 时 counts 25 hours, 分 1501 minutes and 秒 all the seconds,
        // while an unknown unit gives an empty text.
        assertEquals(listOf("1天1时1分1秒", "1天", "25时1分1秒", "1501分1秒", "90061 秒", ""),
            listOf("天时分秒", "天", "时", "分", "秒", "月").map { t.getTimestampTime(at, it) {} })
        // "10天前" is not read as "1天前".
        assertEquals(List(4) { "61 秒" }, listOf(1, 3, 5, 10).map { n -> t.getTimestampTime(now + n * 86400L + 61, "秒", "${n}天前") {} })
        // With a reminder offset the count runs to the reminder moment, so n days + 61 s ahead
        // leaves 61 s; reached counts the callback's runs.
        var reached = 0
        // Due in one day with a one-day reminder, the reminder time is now: the text is 0天 and the
        // callback runs once.
        assertEquals("0天", t.getTimestampTime(now + 86400, "天", "1天前") { reached++ })
        assertEquals(1, reached)
    }

    @Test
    fun userListsSurviveTheDatabase() {
        // Lists with a space and with a file path must read back entry for entry.
        MyApp.instance.getDaoSession().userModelDao.insert(
            UserModel(null, "1", mutableListOf("全部", "旅 行"), "bg_1", "bg_2", true, "1天前", "按照目标日期排序", mutableListOf("bg_1", "/files/img_1.png")))
        val u = UserModelManager().query("1")
        assertEquals(listOf("全部", "旅 行"), u.themeList)
        assertEquals(listOf("bg_1", "/files/img_1.png"), u.bgList)
        // An empty list stays empty, and a blank last entry stays.
        MyApp.instance.getDaoSession().userModelDao.insert(
            UserModel(null, "2", mutableListOf(), "bg_1", "bg_2", true, "1天前", "按照目标日期排序", mutableListOf("bg_1", "")))
        // Clearing the session's cached entities makes the query read the stored row.
        MyApp.instance.getDaoSession().clear()
        val v = UserModelManager().query("2")
        assertEquals(listOf(listOf(), listOf("bg_1", "")), listOf(v.themeList, v.bgList))
    }
}
