/*
 * Keeps one picked day as a Solar value and draws three wheels from it; every wheel move rebuilds
 * that day from the centered rows and redraws all three. refresh turns the day into row texts and
 * into the month-number list, in solar or lunar terms. onWheelChanged reads the rows back through
 * that list, so both must agree on the order of months. longTime and displayCenterTime both read
 * the same Solar value.
 */
package cn.calnolor.countdown.tool.time

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.calnolor.countdown.self_view.WheelView
import com.nlf.calendar.Lunar
import com.nlf.calendar.LunarMonth
import com.nlf.calendar.LunarYear
import com.nlf.calendar.Solar
import com.nlf.calendar.util.SolarUtil
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * Year / month / day wheels over one picked day, shown as solar or as Chinese lunar dates
 * (lunar leap months as the lunar library lists them, e.g. 闰二月).
 */
class TimeWheelView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val yearView = WheelView(context, null)
    private val monthView = WheelView(context, null)
    private val dayView = WheelView(context, null)
    private var solar: Solar = Solar.fromDate(Date())
    private var isLunar = false
    // The month numbers behind the month wheel's rows; lunar leap months are negative.
    private var months = listOf<Int>()

    /** e.g. "2024年02月10日" (solar) or "二〇二四年正月初一" (lunar). */
    val displayCenterTime: String
        get() = if (isLunar) solar.lunar.toString()
        else String.format("%d年%02d月%02d日", solar.year, solar.month, solar.day)

    /** The picked day at 00:00 local time, in epoch seconds. */
    val longTime: Long
        get() = Calendar.getInstance().apply {
            // clear() drops the current hour, minute and milliseconds, so 22 March 2023 gives that
            // day's midnight and not the time of the call; Calendar months start at 0, hence month
            // - 1.
            clear()
            set(solar.year, solar.month - 1, solar.day)
        }.timeInMillis / 1000

    init {
        orientation = HORIZONTAL
        for (wheel in listOf(yearView, monthView, dayView)) {
            addView(wheel, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            wheel.setOnChangeListener { onWheelChanged() }
        }
        refresh()
    }

    /** seconds: epoch seconds as text, e.g. "1707494400". */
    fun setCurrentTime(seconds: String) {
        solar = Solar.fromDate(Date(seconds.toLong() * 1000))
        refresh()
    }

    /** Shows the same picked day in the other calendar. */
    fun setIsLunarCalendar(lunar: Boolean) {
        isLunar = lunar
        refresh()
    }

    // Reads the three wheels against the rows shown, keeps the day within the month, then redraws.
    private fun onWheelChanged() {
        // Year rows start at FIRST_YEAR, so row 0 is 1901 and row 122 is 2023; the day row is the
        // day number minus one.
        val year = FIRST_YEAR + yearView.centerIndex
        var month = months[monthView.centerIndex]
        val day = dayView.centerIndex + 1
        solar = if (isLunar) {
            // A leap month the new year lacks becomes the ordinary month of that number.
            if (LunarYear.fromYear(year).monthsInYear.none { it.month == month }) month = abs(month)
            // The day is cut to the month's length, e.g. day 30 in a 29-day lunar month becomes
            // 29.
            Lunar.fromYmd(year, month, minOf(day, LunarMonth.fromYm(year, month).dayCount)).solar
        } else {
            // The same clamp in solar terms: 31 January moved to February 2023 becomes 28
            // February.
            Solar.fromYmd(year, month, minOf(day, SolarUtil.getDaysOfMonth(year, month)))
        }
        refresh()
    }

    private fun refresh() {
        if (isLunar) {
            val lunar = solar.lunar
            // Lunar rows follow the lunar year, which for a day before the lunar new year is the
            // previous year's number.
            months = LunarYear.fromYear(lunar.year).monthsInYear.map { it.month }
            show(yearView, YEARS, lunar.year - FIRST_YEAR)
            // The centered month is found by value, so a leap month's negative number lands on its
            // own row.
            show(monthView, months.map { Lunar.fromYmd(lunar.year, it, 1).monthInChinese + "月" }, months.indexOf(lunar.month))
            val days = LunarMonth.fromYm(lunar.year, lunar.month).dayCount
            show(dayView, (1..days).map { Lunar.fromYmd(lunar.year, lunar.month, it).dayInChinese }, lunar.day - 1)
        } else {
            months = (1..12).toList()
            show(yearView, YEARS, solar.year - FIRST_YEAR)
            show(monthView, months.map { "${it}月" }, solar.month - 1)
            val days = SolarUtil.getDaysOfMonth(solar.year, solar.month)
            show(dayView, (1..days).map { "${it}日" }, solar.day - 1)
        }
    }

    private fun show(wheel: WheelView, items: List<String>, index: Int) {
        wheel.setItems(items)
        // The items are set before the center index, which indexes into them.
        wheel.centerItem = index
    }

    companion object {
        /**
         * Year rows run from 1901 to 2099, 199 in all, and a year's row index is its number minus
         * FIRST_YEAR.
         */
        private const val FIRST_YEAR = 1901
        private val YEARS = (FIRST_YEAR..2099).map { "${it}年" }
    }
}
