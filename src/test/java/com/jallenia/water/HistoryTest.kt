/*
 * Seeds four water records through the app's own saveWaterDb, then checks the history tab against
 * them. Three records are today and one is on another day of the same Monday-based week. The
 * history tab's summary figures, day row, week chart and month chart are each compared with values
 * derived from those records. Every test must call openHistory first, because text, chart and bars
 * all read from the history view it stores. bars reaches the chart's data through reflection on
 * BarChart's private chartData field.
 */
package com.jallenia.water

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.jallenia.water.bean.WaterListDayBean
import com.jallenia.water.db.WaterDateUtils
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.ui.main.MainActivity
import com.jallenia.water.view.weight.CircularProgressView
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val today = LocalDate.now()
    // a second day of this week
    private val other = if (today.dayOfWeek == DayOfWeek.MONDAY) today.plusDays(1) else today.minusDays(1)
    /**
     * The third number is the water field, the one the month average below sums: today's totals
     * are 500 + 1000 + 700 = 2200.
     */
    private val records = listOf(
        WaterInfo(null, 2000, 1500, "水", 1500, at(other, 0)),
        WaterInfo(null, 2000, 500, "水", 500, at(today, 8)),
        WaterInfo(null, 2000, 1000, "牛奶", 900, at(today, 10)),
        WaterInfo(null, 2000, 700, "茶", 686, at(today, 12)),
    )

    /**
     * Always half past the hour in the system zone, so hour 0 gives 00:30, which the day-view test
     * relies on.
     */
    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Before
    fun start() {
        Wf.freshStart()
        // through the app's own save, which also counts sign and standard days
        for (r in records) {
            var saved = false
            // Saves run in list order, each with its own flag that only the callback sets.
            WaterDateUtils.saveWaterDb(r) { saved = it }
            Wf.waitFor("the save") { saved }
        }
    }

    /**
     * Assigned by openHistory; the helpers below throw if a test reads it earlier.
     */
    private lateinit var history: View

    private fun openHistory(tab: Int? = null) {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Wf.idle()
        activity.findViewById<View>(R.id.nav_history).performClick()
        Wf.idle()
        history = activity.findViewById(R.id.layout_content)
        tab?.let { history.findViewById<View>(it).performClick() }
        // A non-zero sign-day count shows the seeded data has reached the view; a tab also needs
        // its title filled in.
        Wf.waitFor("the history") { text(R.id.tv_sign_days) != "0" && (tab == null || text(R.id.title_text).isNotEmpty()) }
    }

    private fun text(id: Int) = history.findViewById<TextView>(id).text.toString()
    private fun chart() = history.findViewById<BarChart>(R.id.bar_chart)
    /**
     * The cast expects chartData to hold BarData; the values are the bar entries in x order.
     */
    private fun bars() = (BarChart::class.java.getDeclaredField("chartData").apply { isAccessible = true }.get(chart()) as BarData).dataSet.values
    /**
     * No zero padding, so 2025-03-07 becomes "3月7日".
     */
    private fun md(d: LocalDate) = "${d.monthValue}月${d.dayOfMonth}日"

    @Test
    fun summaryShowsTodayAndTheCountedDays() {
        openHistory()
        val ids = listOf(R.id.tv_total_water, R.id.tv_cup_count, R.id.tv_drink_days, R.id.tv_max_water,
            R.id.tv_average_water, R.id.tv_standard_days, R.id.tv_sign_days)
        // The expected 733 is 2200 / 3 truncated, 2086 is 500 + 900 + 686 from today's fifth
        // fields, and 1000 is today's largest water value.
        assertEquals(listOf("2,200", "2086", "3", "1000", "733", "1", "2"), ids.map { text(it) })
    }

    @Test
    fun dayViewShowsDaysWithRecordsAndTheHoursOfThePickedDay() {
        openHistory()
        val container = history.findViewById<android.view.ViewGroup>(R.id.ll_day_container)
        Wf.waitFor("the week row") { container.childCount == 7 }
        val circles = (0..6).map { container.getChildAt(it).findViewById<CircularProgressView>(R.id.progress_bar) }
        // Monday maps to index 0 and Sunday to index 6 through dayOfWeek.value - 1.
        val withRecords = setOf(today.dayOfWeek.value - 1, other.dayOfWeek.value - 1)
        assertEquals((0..6).map { it in withRecords }, circles.map { it.visibility == View.VISIBLE })
        // 1500 of the 2000 goal gives 75 percent.
        assertEquals(75, circles[other.dayOfWeek.value - 1].progress)
        val buttons = listOf(R.id.but_select_day_one, R.id.but_select_day_two, R.id.but_select_day_three,
            R.id.but_select_day_four, R.id.but_select_day_five, R.id.but_select_day_six, R.id.but_select_day_day)
        history.findViewById<View>(buttons[other.dayOfWeek.value - 1]).performClick()
        val names = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
        assertEquals("${names[other.dayOfWeek.value - 1]} ${md(other)}", text(R.id.tv_date))
        @Suppress("UNCHECKED_CAST")
        val hours = (history.findViewById<RecyclerView>(R.id.rv_day_list).adapter as BaseQuickAdapter<WaterListDayBean, *>).data
        assertEquals(24, hours.size)
        assertEquals(listOf(1500), hours.filter { it.waterCount > 0 }.map { it.waterCount })
        // drunk at 00:30: hour 0 counts in the last bar
        assertEquals(24, hours.first { it.waterCount > 0 }.hour)
        // a day without records cannot be picked
        val empty = (0..6).first { it !in withRecords }
        // Tapping an empty day must leave the date of the previously picked day in place.
        history.findViewById<View>(buttons[empty]).performClick()
        assertEquals("${names[other.dayOfWeek.value - 1]} ${md(other)}", text(R.id.tv_date))
    }

    @Test
    fun weekChartShowsMondayToSundayWithTheGoalLine() {
        openHistory(R.id.tv_week)
        val monday = today.with(DayOfWeek.MONDAY)
        // For example, a Monday of 3月3日 gives "3月3日-3月9日".
        assertEquals("${md(monday)}-${md(monday.plusDays(6))}", text(R.id.title_text))
        val bars = bars()
        assertEquals(7, bars.size)
        assertEquals(2200f, bars[today.dayOfWeek.value - 1].yVals[0])
        assertEquals(1500f, bars[other.dayOfWeek.value - 1].yVals[0])
        // The x-axis labels are zero-padded MM/dd, so index 0 is Monday.
        assertEquals("%02d/%02d".format(monday.monthValue, monday.dayOfMonth), chart().xAxis.valueFormatter!!.formatValue(0f))
        // Exactly one limit line, labelled with the 2000 ml goal from the records.
        assertEquals(listOf("目标 2000ml"), chart().getAxisLeft().limitLines.map { it.label })
        history.findViewById<View>(R.id.left_container).performClick()
        Wf.waitFor("last week") { text(R.id.title_text).startsWith(md(monday.minusDays(7))) }
        // All records fall in this week, so every bar of last week is zero while the goal line
        // stays.
        assertEquals(listOf(0f), bars().map { it.yVals[0] }.distinct())
        assertEquals(1, chart().getAxisLeft().limitLines.size)
        history.findViewById<View>(R.id.right_container).performClick()
        Wf.waitFor("this week") { text(R.id.title_text).startsWith(md(monday)) }
        history.findViewById<View>(R.id.right_container).performClick()
        // The week after the current one can also be reached; its title spans Monday + 7 to Monday
        // + 13.
        Wf.waitFor("next week") { text(R.id.title_text) == "${md(monday.plusDays(7))}-${md(monday.plusDays(13))}" }
    }

    @Test
    fun monthChartShowsEachDayWithTheMonthlyAverage() {
        openHistory(R.id.tv_month)
        assertEquals("${today.year}年${today.monthValue}月", text(R.id.title_text))
        assertEquals(today.lengthOfMonth(), bars().size)
        assertEquals(2200f, bars()[today.dayOfMonth - 1].yVals[0])
        assertEquals("01", chart().xAxis.valueFormatter!!.formatValue(0f))
        val month = records.filter { LocalDate.ofInstant(java.time.Instant.ofEpochMilli(it.waterDate), ZoneId.systemDefault()).month == today.month }
        // If today is the 1st, the other record falls in last month, giving 2200 / 3 = 733;
        // otherwise 3700 / 4 = 925.
        assertEquals(listOf("月平均 ${month.sumOf { it.water } / month.size}ml"), chart().getAxisLeft().limitLines.map { it.label })
        history.findViewById<View>(R.id.left_container).performClick()
        val last = today.minusMonths(1)
        Wf.waitFor("last month") { text(R.id.title_text) == "${last.year}年${last.monthValue}月" }
        // Last month also gets one bar per day of its own length.
        assertEquals(last.lengthOfMonth(), bars().size)
        history.findViewById<View>(R.id.right_container).performClick()
        Wf.waitFor("this month") { text(R.id.title_text) == "${today.year}年${today.monthValue}月" }
    }
}
