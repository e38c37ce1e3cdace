/*
 * Tests the water rules through the app's own code, with callback results awaited by the save and
 * await helpers. The cases cover target input on the home dialog, per-type ml weighting, week and
 * month buckets across a year end and February, and sign and standard day counting. They also
 * cover refusal of the "设置" entry and the channel 004 unlock that skips the reward video.
 */
package com.jallenia.water

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.water.bean.WaterListBean
import com.jallenia.water.db.UserInfoRepository
import com.jallenia.water.db.WaterDateUtils
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.ui.fragment.MainFragment
import com.jallenia.water.ui.main.MainActivity
import com.jallenia.water.util.DrinkTypeUtils
import com.jallenia.water.util.CommonUtil
import com.jallenia.water.util.WaterUtils
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppVersionInfo
import unnamed.SpHelper

@RunWith(RobolectricTestRunner::class)
class WaterRulesTest {
    private val zone = ZoneId.systemDefault()

    @Before
    fun start() = Wf.freshStart()

    private fun home(): MainFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Wf.idle()
        return activity.supportFragmentManager.findFragmentByTag("f111") as MainFragment
    }

    /**
     * On the hour in the system zone; day converts millis back to an ISO date for comparison.
     */
    private fun at(date: String, hour: Int) = LocalDate.parse(date).atTime(hour, 0).atZone(zone).toInstant().toEpochMilli()
    private fun day(millis: Long) = LocalDate.ofInstant(Instant.ofEpochMilli(millis), zone).toString()

    private fun save(info: WaterInfo) {
        var saved = false
        WaterDateUtils.saveWaterDb(info) { saved = it }
        Wf.waitFor("the save") { saved }
    }

    /**
     * start receives a callback that stores its argument; T is non-null, so a null result cannot
     * end the wait.
     */
    private fun <T : Any> await(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        Wf.waitFor("the result") { result != null }
        return result!!
    }

    @Test
    fun targetAcceptsOnlyWholeNumbersFrom1To5000() {
        val view = home().requireView()
        // Rejected cases include zero, above 5000, decimal, negative, non-numeric, empty and too
        // large for an Int; only 1 and 5000 pass.
        for ((input, ok) in listOf("0" to false, "5001" to false, "1.5" to false, "-5" to false, "abc" to false,
            "" to false, "99999999999" to false, "1" to true, "5000" to true)) {
            // Reset so each round reads only its own toast.
            ShadowToast.reset()
            view.findViewById<View>(R.id.tv_target).performClick()
            Wf.idle()
            val dialog = Wf.dialog()
            dialog.findViewById<EditText>(R.id.targetInput).setText(input)
            Wf.click(dialog, R.id.tv_set)
            assertEquals(input, if (ok) "设置成功~" else "请输入正确的数值~", Wf.toast())
            // A rejected value leaves the dialog open, so the test dismisses it before the next
            // round.
            assertEquals(input, !ok, dialog.isShowing)
            if (ok) assertEquals(input.toLong(), SpHelper.get("target", 0L)) else dialog.dismiss()
        }
        // After the last accepted input of 5000, the maximum amount follows the target.
        assertEquals(5000, DrinkTypeUtils.getMaxAmount())
    }

    @Test
    fun calculateMlCountsEachTypeAndTruncates() {
        val types = listOf("水", "矿泉水", "椰子汁", "啤酒", "鸡尾酒", "蜂蜜", "茶", "红糖水", null)
        // For 250 ml the expected values are 235 for 椰子汁, 0 for both alcohols, 217 for 蜂蜜, and 220
        // for 红糖水 and for null alike.
        assertEquals(listOf(250, 250, 235, 0, 0, 217, 245, 220, 220), types.map { CommonUtil.calculateMl(250, it) })
    }

    @Test
    fun weekAndMonthAreBuiltAcrossAMonthEnd() {
        save(WaterInfo(null, 2000, 300, "水", 300, at("2024-12-31", 10)))
        save(WaterInfo(null, 2000, 400, "水", 400, at("2025-01-05", 23)))
        save(WaterInfo(null, 2000, 100, "水", 100, at("2025-02-28", 12)))
        // Midnight on 1 March must land in March, not on the last day of February.
        save(WaterInfo(null, 2000, 200, "水", 200, at("2025-03-01", 0)))
        // The week from Monday 2024-12-30 crosses the year end.
        val week = (0..6).map { LocalDate.parse("2024-12-30").plusDays(it.toLong()).toString() }
        // from a Wednesday, a Sunday and a Monday
        for (from in listOf("2025-01-01", "2025-01-05", "2024-12-30")) {
            val beans = await<ArrayList<WaterListBean>> { WaterUtils.getWeekWaterInfo(at(from, 12), it) }
            assertEquals(from, week, beans.map { day(it.dateLong) })
            assertEquals(from, (0..6).toList(), beans.map { it.week })
            assertEquals(from, listOf(0, 300, 0, 0, 0, 0, 400), beans.map { it.waterCount })
        }
        val feb = await<ArrayList<WaterListBean>> { WaterUtils.getMonthWaterInfo(at("2025-02-01", 0), it) }
        // February 2025 has 28 days, and the last bucket holds only the 100 ml record.
        assertEquals(listOf(28, 100), listOf(feb.size, feb.last().waterCount))
        assertEquals(listOf("2025-02-01", "2025-02-28"), listOf(day(feb.first().dateLong), day(feb.last().dateLong)))
        // Leap year 2024 gives February 29 buckets.
        assertEquals(29, await<ArrayList<WaterListBean>> { WaterUtils.getMonthWaterInfo(at("2024-02-01", 0), it) }.size)
    }

    @Test
    fun signAndStandardDaysAreCountedOncePerDay() {
        val today = LocalDate.now().toString()
        // Reads the stored user afresh on every call, so each assertion sees the latest counts.
        val user = { Wf.db { UserInfoRepository.loadUser() }.let { listOf(it.signDay, it.standardDay) } }
        save(WaterInfo(null, 2000, 1000, "水", 1000, at(LocalDate.now().minusDays(1).toString(), 9)))
        assertEquals(listOf(1, 0), user()) // a new day signs
        save(WaterInfo(null, 2000, 1500, "水", 1500, at(today, 8)))
        assertEquals(listOf(2, 0), user())
        save(WaterInfo(null, 2000, 600, "水", 600, at(today, 9)))
        assertEquals(listOf(2, 1), user()) // the second record of the day: no sign, the goal reached
        val first = Wf.rows().first { day(it.waterDate) == today }
        // copy keeps every other field, so this save replaces today's first record rather than
        // adding one.
        save(first.copy(water = 3000))
        assertEquals(listOf(3000, 600), Wf.rows().filter { day(it.waterDate) == today }.map { it.water })
        assertEquals(listOf(2, 1), user()) // an update neither signs nor counts the day again
        // A day without records has not reached the goal.
        assertFalse(Wf.db { WaterDateUtils.isWaterGoalReached(at("2020-01-01", 9)) })
    }

    @Test
    fun settingEntryIsNotRecordedAsADrink() {
        val home = home()
        home.addDrinkAndUpdate(200, "设置")
        Wf.idle()
        assertEquals("请选择正确的饮品类型~", Wf.toast())
        assertTrue(Wf.rows().isEmpty())
    }

    @Test
    fun channel004UnlocksWithoutTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        // The channel is patched in the package meta-data, and AppVersionInfo.init rereads it
        // before the home screen is built.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "004")
        AppVersionInfo.init(app)
        home().requireView().findViewById<View>(R.id.ll_drink).performClick()
        Wf.idle()
        val drinks = Wf.dialog()
        Wf.tapItem(drinks.findViewById<RecyclerView>(R.id.drinkListRecyclerView), 2)
        val unlock = Wf.dialog()
        Wf.click(unlock, R.id.iv_unlock)
        assertFalse(unlock.isShowing)
        assertTrue(DrinkTypeUtils.drinkList[2].isUnlocked)
        assertEquals(2, DrinkTypeUtils.selectedIndex)
        assertNull(Wf.toast()) // no "no video" fallback: the ad path was not taken
    }
}
