package com.jallenia.ad

import com.jallenia.water.TestSupport
import com.jallenia.water.ui.activity.SplashActivity
import com.jallenia.water.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import reportserver.ReportServer
import unnamed.SpHelper

/** Steps the ad tests share. */
internal object AdSteps {
    /** The report server stand-in with this plan; the app reports to it (set before its first report). */
    fun server(cpmComplete: Int = 0, activatePlan: Int = 1, delayActivateCpm: Int = 0, lowSplashCpmFilter: Int = 0) =
        ReportServer(cpmComplete, activatePlan, delayActivateCpm, lowSplashCpmFilter).start()
            .also { System.setProperty("ad.report.baseUrl", it.baseUrl) }

    /** A run after the policy was agreed on an earlier one: the launcher splash, then the MainActivity it opens. */
    fun agreedStart(): ActivityController<MainActivity> {
        TestSupport.startProvider()
        SpHelper.put("isAgreePolicy", true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.idle()
        val next = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // the splash finished itself: the system takes it down
        splash.pause().stop().destroy()
        TestSupport.idle()
        return main
    }

    /** Reports of one endpoint whose param [key] is [value]. */
    fun ReportServer.sent(path: String, key: String, value: String) =
        reports.filter { it.path == path && it.params[key] == value }

    /** Reports travel on the app's IO threads: wait up to 5 s for [done]. */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            TestSupport.idle()
            Thread.sleep(20)
        }
    }
}
