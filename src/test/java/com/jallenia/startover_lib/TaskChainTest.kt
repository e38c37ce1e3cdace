/*
 * Tests the startup task chain that MainActivity builds, and TaskChain's own rules, by reading the
 * task names TaskChain logs under its tag. runMainChain seeds the agreement flag and the
 * red-packet state in SpHelper and starts MainActivity. It then answers whichever dialog is up
 * until none remains, so the returned order shows which tasks the chain picked for that state. The
 * lower tests drive TaskChain directly on plain AppCompatActivity instances with a Recorder
 * listener. They check that only the head task advances the chain, that reports reach only the
 * chain started last, that a shown dialog survives recreation, and that the red-packet step is
 * skipped once today's reward is taken.
 */
package com.jallenia.startover_lib

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.startover_lib.taskchain.TaskChain
import com.jallenia.startover_lib.taskchain.TaskType
import com.jallenia.startover_lib.taskchain.TaskType.INTERSTITIAL_1
import com.jallenia.startover_lib.taskchain.TaskType.INTERSTITIAL_2
import com.jallenia.startover_lib.taskchain.TaskType.INTERSTITIAL_3
import com.jallenia.startover_lib.taskchain.TaskType.PRIVACY
import com.jallenia.startover_lib.taskchain.TaskType.RED_PACKET
import com.jallenia.water.R
import com.jallenia.water.TestSupport
import com.jallenia.water.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import unnamed.SpHelper
import unnamed.TaskChainListener
import unnamed.TaskChainManager

/** The startup task chain of MainActivity and the chain's rules. No ad SDK runs here: interstitials close at once. */
@RunWith(RobolectricTestRunner::class)
class TaskChainTest {
    /**
     * Fragment tag of the new-user red-packet dialog, looked up in the activity's fragment
     * manager.
     */
    private val newUserTag = "NewUserRedPacketRewardDialog"

    @Before
    fun start() {
        TestSupport.startProvider()
    }

    /** The tasks the chain ran, in order, then "done" when it reached its end (TaskChain's own log). */
    private fun ranTasks(): List<String> = ShadowLog.getLogsForTag("TaskChain").map { it.msg }
        .filter { msg -> msg == "任务执行完成" || TaskType.values().any { it.name == msg } }
        .map { if (it == "任务执行完成") "done" else it }

    /**
     * The cast to DialogFragment? passes a missing fragment through as null instead of throwing,
     * so callers can test for presence.
     */
    private fun dialog(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Starts MainActivity and answers each dialog of the chain as a user would: close the red packet, agree. */
    private fun runMainChain(redPacketDue: Boolean, agreed: Boolean): List<String> {
        // Seeding the flag before the activity is built decides whether PRIVACY joins the chain.
        SpHelper.put("isAgreePolicy", agreed)
        // An empty sign list makes the red packet due.
        SpHelper.put("redPacketSignList", "")
        // When the red packet must not be due, today's sign from the fresh list is applied with a
        // 1.0 award, and the chain then leaves RED_PACKET out. The !! assumes the list has a sign
        // for today.
        if (!redPacketDue) {
            val list = RedPacketManager.getSignList()
            RedPacketManager.applySign(1.0, RedPacketManager.findCurrentSign(list)!!, list)
        }
        // The helper runs several times in one test, so the log is cleared to keep ranTasks to
        // this run only.
        ShadowLog.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each pass idles and then answers at most one dialog, red packet first. The loop ends on
        // the first pass that finds neither dialog.
        while (true) {
            TestSupport.idle()
            val redPacket = dialog(main, newUserTag)
            val agreement = dialog(main, "agreement")
            if (redPacket != null) {
                redPacket.requireView().findViewById<View>(R.id.bt_close_must_any).performClick()
                // Closing starts the packet's flight to the home icon, and a second of looper time
                // lets the flight finish before the next pass.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            } else if (agreement != null) {
                agreement.requireView().findViewById<View>(R.id.but_list).performClick()
            } else break
        }
        return ranTasks()
    }

    @Test
    fun startupChainRunsToItsEnd() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.idle()
        // first start: INTERSTITIAL_1 closed, RED_PACKET shows the new-user dialog, the agreement waits
        val redPacket = dialog(main, newUserTag)!!
        assertNull(dialog(main, "agreement"))
        // where the card is when the dialog closes: the end of its flight
        val card = redPacket.requireView().findViewById<View>(R.id.animation_must_any)
        // Holds the card's screen position at the moment it detaches, which is when the closing
        // dialog removes it after its flight.
        val landed = IntArray(2)
        card.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) = v.getLocationOnScreen(landed)
        })
        redPacket.requireView().findViewById<View>(R.id.bt_close_must_any).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        TestSupport.idle()
        assertNull(dialog(main, newUserTag))
        // closing flies the packet onto the home icon, which then shows
        val icon = main.findViewById<View>(R.id.iv_red)
        val iconAt = IntArray(2).also { icon.getLocationOnScreen(it) }
        // x must match exactly, while y may differ by up to the icon's height.
        assertEquals(iconAt[0], landed[0])
        assertEquals(iconAt[1].toDouble(), landed[1].toDouble(), icon.height.toDouble())
        assertEquals(View.VISIBLE, icon.visibility)
        // INTERSTITIAL_2 closed, PRIVACY shows the agreement
        dialog(main, "agreement")!!.requireView().findViewById<View>(R.id.but_list).performClick()
        TestSupport.idle()
        assertNull(dialog(main, "agreement"))
        assertTrue(SpHelper.get("isAgreePolicy", false) as Boolean)
        assertEquals(listOf("INTERSTITIAL_1", "RED_PACKET", "INTERSTITIAL_2", "PRIVACY", "done"), ranTasks())
    }

    @Test
    fun taskOrderFollowsRedPacketDueAndPolicyAgreed() {
        // Each call resets the state and starts a new MainActivity, so the four cases are
        // independent. A due red packet adds RED_PACKET followed by INTERSTITIAL_2, and a missing
        // agreement adds PRIVACY. INTERSTITIAL_3 appears only when PRIVACY runs without the red
        // packet.
        assertEquals(listOf("INTERSTITIAL_1", "RED_PACKET", "INTERSTITIAL_2", "PRIVACY", "done"), runMainChain(true, false))
        assertEquals(listOf("INTERSTITIAL_1", "PRIVACY", "INTERSTITIAL_3", "done"), runMainChain(false, false))
        assertEquals(listOf("INTERSTITIAL_1", "done"), runMainChain(false, true))
        assertEquals(listOf("INTERSTITIAL_1", "RED_PACKET", "INTERSTITIAL_2", "done"), runMainChain(true, true))
    }

    /**
     * A listener that keeps every task passed to onTaskExecute, in order, and counts
     * onChainComplete calls. A test can see how far a chain got without reading the log.
     */
    private class Recorder : TaskChainListener {
        val executed = mutableListOf<TaskType>()
        var completed = 0
        override fun onTaskExecute(task: TaskType) {
            executed += task
        }
        override fun onChainComplete() {
            completed++
        }
    }

    @Test
    fun nextTaskAdvancesOnlyForTheHead() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val recorder = Recorder()
        // The list starts and ends with PRIVACY, so the test can tell whether a repeated task runs
        // again.
        TaskChain.startChain(activity, listOf(PRIVACY, INTERSTITIAL_1, PRIVACY), recorder)
        // runCurrentTask executes the head of the list, which is the first PRIVACY.
        TaskChain.runCurrentTask(activity)
        assertEquals(listOf(PRIVACY), recorder.executed)
        // finished tasks that are not the head change nothing
        TaskChain.nextTask(activity, INTERSTITIAL_1)
        TaskChain.nextTask(activity, INTERSTITIAL_3)
        TestSupport.idle()
        assertEquals(listOf(PRIVACY), recorder.executed)
        assertEquals(0, recorder.completed)
        // the head finishes: INTERSTITIAL_1 runs and closes, then the duplicate PRIVACY runs
        TaskChain.nextTask(activity, PRIVACY)
        assertEquals(listOf(PRIVACY, PRIVACY), recorder.executed)
        // Finishing the last PRIVACY reaches the end of the list, and onChainComplete fires
        // exactly once.
        TaskChain.nextTask(activity, PRIVACY)
        TestSupport.idle()
        assertEquals(1, recorder.completed)
    }

    @Test
    fun reportsReachOnlyTheChainStartedLast() {
        val old = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Starting a second chain makes it the one that hears completions. Completing PRIVACY
        // through TaskChainManager advances only current, whose next task RED_PACKET shows the
        // dialog there and not in old.
        TaskChain.startChain(old, listOf(PRIVACY), Recorder())
        val current = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskChain.startChain(current, listOf(PRIVACY, RED_PACKET), Recorder())
        TaskChain.runCurrentTask(current)
        TaskChainManager.getInstance().complete(PRIVACY)
        TestSupport.idle()
        assertNotNull(dialog(current, newUserTag))
        assertNull(dialog(old, newUserTag))
    }

    @Test
    fun shownDialogSurvivesTheActivitysRecreation() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        TaskChain.startChain(controller.get(), listOf(RED_PACKET), Recorder())
        TaskChain.runCurrentTask(controller.get())
        TestSupport.idle()
        // recreate destroys the activity and builds a new one, and controller.get() below returns
        // the new instance.
        controller.recreate()
        TestSupport.idle()
        assertNotNull(dialog(controller.get(), newUserTag))
    }

    @Test
    fun redPacketStepRunsOnlyUntilTodaysRewardIsTaken() {
        val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val recorder = Recorder()
        // The test starts with no reward taken today. Showing the dialog alone credits the award,
        // before any button is tapped.
        assertTrue(!RedPacketManager.hasRewardedToday())
        TaskChain.startChain(first, listOf(RED_PACKET, PRIVACY), recorder)
        TaskChain.runCurrentTask(first)
        TestSupport.idle()
        // the dialog shows and credits today's award; the chain waits for it
        assertNotNull(dialog(first, newUserTag))
        assertTrue(RedPacketManager.hasRewardedToday())
        assertEquals(emptyList<TaskType>(), recorder.executed)

        val later = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The same recorder serves both chains and recorded nothing for the first one, so PRIVACY
        // here comes from the second chain, where RED_PACKET passed without a dialog.
        TaskChain.startChain(later, listOf(RED_PACKET, PRIVACY), recorder)
        TaskChain.runCurrentTask(later)
        TestSupport.idle()
        assertNull(dialog(later, newUserTag))
        assertEquals(listOf(PRIVACY), recorder.executed)
    }
}
