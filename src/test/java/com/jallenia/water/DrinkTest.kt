/*
 * Holds the Wf helpers shared by the water-feature tests, and DrinkTest, which drives
 * MainActivity's home MainFragment against a real Room database. Before each test, Wf.freshStart
 * empties the tables and resets the selection, amount and target kept in DrinkTypeUtils. Database
 * work goes through Wf.db on the IO dispatcher, and waitFor waits for UI results, because Room
 * answers on its own threads. The list updates only after the main looper runs. The tests cover
 * recording a drink, the drink dialog's type, ruler and default, editing and deleting rows, the
 * daily target, and sorting drink types.
 */
package com.jallenia.water

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.water.db.DatabaseManager
import com.jallenia.water.db.WaterInfo
import com.jallenia.water.ui.fragment.MainFragment
import com.jallenia.water.ui.main.MainActivity
import com.jallenia.water.util.DrinkTypeUtils
import com.jallenia.water.view.weight.WaveLoadingView
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.SpHelper

/** Helpers shared by the water-feature tests (DrinkTest, HistoryTest, WaterRulesTest). */
object Wf {
    /** Idles the main looper, advancing the clock by [ms] (past the 500 ms click throttle and delays). */
    fun idle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Room answers on its own threads: idle until [cond] holds (at most 5 s). */
    fun waitFor(what: String, cond: () -> Boolean) {
        // The bound uses real time because Room's threads run in real time, while the shadow clock
        // moves only when told to.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            TestSupport.idle()
            if (cond()) return
            // check throws IllegalStateException with a message naming what was awaited.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // A short real sleep gives the database threads time to post their results before the
            // next pass.
            Thread.sleep(10)
        }
    }

    /**
     * runBlocking on Dispatchers.IO keeps the database call off the main thread, where Room
     * refuses queries by default, while the test still waits for the result.
     */
    fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * The range from 0 to Long.MAX_VALUE takes every row, whatever its timestamp.
     */
    fun rows(): List<WaterInfo> = db { DatabaseManager.instance.getDatabase().waterInfoDao().getBetween(0, Long.MAX_VALUE) }

    /** Process start, an empty database and the drink state as a fresh install has it. */
    fun freshStart() {
        TestSupport.startProvider()
        db { DatabaseManager.instance.getDatabase().clearAllTables() }
        // DrinkTypeUtils holds this state across tests, so without the reset an earlier test's
        // choices would leak in. The baseline is 200 ml per drink and a 2000 ml target.
        DrinkTypeUtils.moreDrinkTypeList.clear()
        DrinkTypeUtils.selectedIndex = 0
        DrinkTypeUtils.setCurrentAmount(200)
        DrinkTypeUtils.setTarget(2000)
    }

    /**
     * The dialog shown last, so callers must open the one they want first.
     */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun click(root: Dialog, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /** The app's toasts (dokit ToastUtils) carry their text in a view. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun text(root: Dialog, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun tapItem(list: RecyclerView, position: Int) {
        // The holder exists only for laid-out rows, so the !! fails for a position that is not on
        // screen.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class DrinkTest {
    private lateinit var home: MainFragment

    @Before
    fun start() = Wf.freshStart()

    private fun launch(): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Wf.idle()
        home = activity.supportFragmentManager.findFragmentByTag("f111") as MainFragment
        return home.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.list() = findViewById<RecyclerView>(R.id.rv_history)
    private fun View.progress() = findViewById<WaveLoadingView>(R.id.wave_loading_view).progressValue

    @Test
    fun drinkIsRecordedWithTheDefaultDrink() {
        SpHelper.put("default", "水")
        val view = launch()
        view.findViewById<View>(R.id.ll_drink).performClick()
        Wf.waitFor("the list") { view.list().adapter?.itemCount == 1 }
        val row = Wf.rows().single()
        // Worked numbers: water counts in full, so the amount and the counted quantity are both
        // 200, and the row keeps the 2000 ml target in force at the time.
        assertEquals(listOf(200, 200, 2000), listOf(row.water, row.waterTypeQuantity, row.reachWaterMax))
        assertEquals("水", row.waterType)
        assertEquals("200ml", view.text(R.id.tv_total_drink))
        // 200 of 2000 ml gives a wave progress of 10.
        assertEquals(10, view.progress())
    }

    @Test
    fun drinkDialogChoosesTypeAndAmountAndSetsTheDefault() {
        DrinkTypeUtils.drinkList[1].isUnlocked = true // 牛奶, unlocked earlier
        val view = launch()
        view.findViewById<View>(R.id.ll_drink).performClick()
        Wf.idle()
        val dialog = Wf.dialog()
        Wf.tapItem(dialog.findViewById(R.id.drinkListRecyclerView), 1)
        assertEquals("180ml", Wf.text(dialog, R.id.tv_drink_ml)) // 200 ml of milk counts 0.9
        Wf.click(dialog, R.id.tv_to_250)
        // 250 ml at milk's 0.9 factor counts as 225 ml.
        assertEquals(listOf("250ml", "225ml"), listOf(Wf.text(dialog, R.id.tv_ml), Wf.text(dialog, R.id.tv_drink_ml)))
        // drag the ruler 5 marks (10 dp each) to the left: +50 ml
        val ruler = dialog.findViewById<View>(R.id.amountRuler)
        // One ruler mark is 10 dp, converted to pixels with the screen density.
        val step = 10 * ruler.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        // Down at x=300, then move and up 50 dp to the left. The amount goes from 250 to 300 ml,
        // which counts as 270 ml.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f - 5 * step, MotionEvent.ACTION_UP to 300f - 5 * step)
            .forEach { (action, x) -> ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, action, x, 10f, 0)) }
        assertEquals(listOf("300ml", "270ml"), listOf(Wf.text(dialog, R.id.tv_ml), Wf.text(dialog, R.id.tv_drink_ml)))
        // ticked: the default is stored, no drink is recorded
        Wf.click(dialog, R.id.tv_default)
        Wf.click(dialog, R.id.tv_drink)
        assertFalse(dialog.isShowing)
        // The key "default" holds the drink type and "defaultTarget" holds the amount, here 300.
        assertEquals("牛奶", SpHelper.get("default", "null"))
        assertEquals(300, SpHelper.get("defaultTarget", 0))
        assertEquals(0, Wf.rows().size)
        // from the drink icon, unticked: the drink is recorded and the default cleared
        view.findViewById<View>(R.id.iv_drink).performClick()
        Wf.idle()
        val again = Wf.dialog()
        Wf.click(again, R.id.tv_to_250)
        Wf.click(again, R.id.tv_default)
        Wf.click(again, R.id.tv_drink)
        // With the box unticked, the stored type is removed, so the read falls back to "null".
        assertEquals("null", SpHelper.get("default", "null"))
        Wf.waitFor("the list") { view.list().adapter?.itemCount == 1 }
        val row = Wf.rows().single()
        // 250 ml of milk is stored as 250 and counted as 225.
        assertEquals(listOf("牛奶", "250", "225"), listOf(row.waterType, "${row.water}", "${row.waterTypeQuantity}"))
        assertEquals("225ml", view.text(R.id.tv_total_drink))
    }

    @Test
    fun rowOfTheListIsEditedOrDeleted() {
        val now = System.currentTimeMillis()
        // Two water rows, 500 and 100 ml, recorded one second apart against a 2000 ml target, give
        // a total of 600.
        Wf.db { DatabaseManager.instance.getDatabase().waterInfoDao().insert(
            WaterInfo(null, 2000, 500, "水", 500, now - 2000), WaterInfo(null, 2000, 100, "水", 100, now - 1000)) }
        val view = launch()
        Wf.waitFor("the list") { view.list().adapter?.itemCount == 2 }
        assertEquals("600ml", view.text(R.id.tv_total_drink))
        // Position 0 holds the 500 ml row, so setting it to 300 turns the 600 total into 400.
        Wf.tapItem(view.list(), 0)
        val edit = Wf.dialog()
        Wf.click(edit, R.id.tv_to_300)
        Wf.click(edit, R.id.tv_drink)
        Wf.waitFor("the edit") { view.text(R.id.tv_total_drink) == "400ml" }
        assertEquals(listOf(100, 300), Wf.rows().map { it.water }.sorted())
        // 400 of 2000 ml gives progress 20.
        assertEquals(20, view.progress())
        // Position 0 is now the 300 ml row, and deleting it leaves 100 ml.
        Wf.tapItem(view.list(), 0)
        Wf.click(Wf.dialog(), R.id.iv_delete)
        Wf.waitFor("the delete") { view.text(R.id.tv_total_drink) == "100ml" }
        assertEquals(listOf(100), Wf.rows().map { it.water })
        assertEquals(1, view.list().adapter!!.itemCount)
    }

    @Test
    fun dailyTargetIsSavedOnlyWhenValid() {
        val view = launch()
        view.findViewById<View>(R.id.tv_target).performClick()
        Wf.idle()
        val dialog = Wf.dialog()
        // 6000 is refused with a toast and the dialog stays open, while 2500 is accepted and
        // closes it.
        dialog.findViewById<EditText>(R.id.targetInput).setText("6000")
        Wf.click(dialog, R.id.tv_set)
        assertEquals("请输入正确的数值~", Wf.toast())
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.targetInput).setText("2500")
        Wf.click(dialog, R.id.tv_set)
        assertFalse(dialog.isShowing)
        // The target is read back as a Long.
        assertEquals(2500L, SpHelper.get("target", 0L))
        assertEquals("2500ml", view.text(R.id.tv_target))
    }

    @Test
    fun drinkTypesAreSortedRemovedAndAddedBack() {
        SpHelper.put("default", "水")
        DrinkTypeUtils.drinkList[1].isUnlocked = true // 牛奶, unlocked earlier
        val view = launch()
        view.findViewById<View>(R.id.iv_drink).performClick()
        Wf.idle()
        Wf.tapItem(Wf.dialog().findViewById(R.id.drinkListRecyclerView), 1)
        assertEquals("牛奶", view.text(R.id.tv_drink_type))
        // The entry typed "设置" opens the sort dialog instead of selecting a drink.
        Wf.tapItem(Wf.dialog().findViewById(R.id.drinkListRecyclerView), DrinkTypeUtils.drinkList.indexOfFirst { it.type == "设置" })
        val sort = Wf.dialog()
        val top = sort.findViewById<RecyclerView>(R.id.drinkListRecyclerView)
        val more = sort.findViewById<RecyclerView>(R.id.recyclerViewBottom)
        // a drag of 牛奶 across two rows, as ItemTouchHelper reports it to its callback
        val helper = (0 until top.itemDecorationCount).map { top.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // onMove from position 1 to position 3 moves 牛奶 two rows down, as a drag would report it.
        callback.onMove(top, top.findViewHolderForAdapterPosition(1)!!, top.findViewHolderForAdapterPosition(3)!!)
        Wf.idle()
        // Each removal shifts the next entry into position 1, so the same position is tapped
        // twice.
        for (i in 1..2) { // removes 奶茶, then 果汁
            top.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_remove).performClick()
            Wf.idle()
        }
        // The two removed types now fill the bottom list.
        assertEquals(2, more.adapter!!.itemCount)
        Wf.tapItem(more, 0) // 奶茶 back
        Wf.click(sort, R.id.iv_dismiss)
        // Reads a stored JSON array of objects and returns their "type" fields in order. A missing
        // key reads as an empty array.
        val types = { key: String -> JSONArray(SpHelper.get(key, "[]") as String).let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("type") } } }
        val drink = types("drink")
        // The dragged 牛奶 keeps second place, the type added back goes just after "设置" at the end,
        // and the type still removed is stored under "drinkMore".
        assertEquals(listOf("水", "牛奶", "碳酸饮料"), drink.take(3))
        assertEquals(listOf("设置", "奶茶"), drink.takeLast(2))
        assertEquals(listOf("果汁"), types("drinkMore"))
        // the selected drink stays selected: the home card records what it shows
        view.findViewById<View>(R.id.ll_drink).performClick()
        Wf.waitFor("the list") { view.list().adapter?.itemCount == 1 }
        assertEquals("牛奶", Wf.rows().single().waterType)
    }

    @Test
    fun aTipShowsOnResume() {
        // Checks only that some tip text is shown, not which tip it is.
        assertTrue(launch().text(R.id.tv_tips).isNotBlank())
    }
}
