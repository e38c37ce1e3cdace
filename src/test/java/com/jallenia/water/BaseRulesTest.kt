/*
 * Checks two timing rules against Robolectric's controllable clock. BaseActivity refuses to start
 * the same activity class again within 500 ms, and throttleClick passes a tap only after its
 * window has elapsed since the last accepted tap. ShadowSystemClock moves the time, so each case
 * lands on an exact millisecond.
 */
package com.jallenia.water

import android.content.Intent
import android.view.View
import com.jallenia.base.view.activity.WebViewActivity
import com.jallenia.water.ui.activity.AboutUsActivity
import com.jallenia.water.ui.activity.FeedBackActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import unnamed.throttleClick

/** The rules the screens' taps rest on: BaseActivity's repeated-start check and the click throttle. */
@RunWith(RobolectricTestRunner::class)
class BaseRulesTest {

    @Test
    fun sameScreenWithin500msIsNotStartedTwice() {
        TestSupport.startProvider()
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        fun start(target: Class<*>): String? {
            activity.startActivity(Intent(activity, target))
            // Null means the start was swallowed, because no intent was queued.
            return shadowOf(activity).nextStartedActivity?.component?.className
        }
        assertEquals(WebViewActivity::class.java.name, start(WebViewActivity::class.java))
        assertEquals(null, start(WebViewActivity::class.java))
        // another screen at once is fine
        assertEquals(FeedBackActivity::class.java.name, start(FeedBackActivity::class.java))
        // The window is timed from FeedBackActivity's accepted start. At 499 ms a second start is
        // still refused, and at 1000 ms it passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499))
        assertEquals(null, start(FeedBackActivity::class.java))
        ShadowSystemClock.advanceBy(Duration.ofMillis(501))
        assertEquals(FeedBackActivity::class.java.name, start(FeedBackActivity::class.java))
    }

    @Test
    fun throttleClickDropsTapsInsideTheWindow() {
        var taps = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.throttleClick(500) { taps++ }
        view.performClick()
        view.performClick()
        assertEquals(1, taps)
        // Worked case: the first tap at t=0 is accepted, and the taps at 0 and 499 ms are dropped.
        // At exactly 500 ms the tap passes, so a gap equal to the window is enough.
        ShadowSystemClock.advanceBy(Duration.ofMillis(499))
        view.performClick()
        assertEquals(1, taps)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        view.performClick()
        assertEquals(2, taps)
    }
}
