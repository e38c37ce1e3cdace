package com.jallenia.water

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallenia.water.ui.activity.SplashActivity
import com.jallenia.water.ui.main.MainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import reportserver.ReportServer
import unnamed.AppVersionInfo
import unnamed.SpHelper

/** MainActivity's tabs, back-to-exit and the per-tab interstitials (policy agreed, so the ad code runs). */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    companion object {
        val server by lazy { ReportServer().start() }
    }

    @Before
    fun agreedStart() {
        System.setProperty("ad.report.baseUrl", server.baseUrl)
        TestSupport.startProvider()
        SpHelper.put("isAgreePolicy", true)
    }

    /**
     * The agreed start as the launcher runs it: splash (SDK init, splash ad) then MainActivity, whose task chain
     * shows INTERSTITIAL_1 and whose home tab asks for its own: [startInserts] interstitials in all.
     */
    private fun startMain(startInserts: Int): ActivityController<MainActivity> {
        server.clear()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.idle()
        val next = shadowOf(splash.get()).nextStartedActivity
        splash.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        TestSupport.idle()
        assertInserts(startInserts)
        return main
    }

    private fun inserts() = server.reports.count { it.path == "reportCpm" && it.params["adPosition"] == "3" }

    /** Waits for the reports in flight, then checks the number of interstitials shown. */
    private fun assertInserts(expected: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (inserts() < expected && System.currentTimeMillis() < end) Thread.sleep(50)
        Thread.sleep(300)
        assertEquals(expected, inserts())
    }

    @Test
    fun tabsSwitchAndInterstitialOncePerTabPerRound() {
        val controller = startMain(2)
        val main = controller.get()
        val pager = main.findViewById<ViewPager2>(R.id.pager)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)

        nav.selectedItemId = R.id.nav_history
        TestSupport.idle()
        assertEquals(1, pager.currentItem)
        nav.selectedItemId = R.id.nav_user
        TestSupport.idle()
        assertEquals(2, pager.currentItem)
        assertInserts(4)
        pager.setCurrentItem(0, false)
        TestSupport.idle()
        assertEquals(R.id.nav_main, nav.selectedItemId)
        nav.selectedItemId = R.id.nav_history
        TestSupport.idle()
        assertInserts(4)

        // to the background and back: a new round requests the current tab again
        controller.pause().stop()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        TestSupport.idle()
        controller.start().resume()
        TestSupport.idle()
        assertInserts(5)
    }

    @Test
    fun channel004RequestsNoTabInterstitial() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "004")
        AppVersionInfo.init(app)
        assertEquals("004", AppVersionInfo.getChannelValue())
        // no tab interstitial on the home tab either: only the task chain's
        val main = startMain(1).get()
        val nav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        nav.selectedItemId = R.id.nav_history
        nav.selectedItemId = R.id.nav_user
        TestSupport.idle()
        assertInserts(1)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = startMain(2).get()
        main.onBackPressed()
        assertEquals("再按一次退出应用", latestToastText())
        assertFalse(main.isFinishing)
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500))
        main.onBackPressed()
        assertFalse(main.isFinishing)
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

/** The text of the latest toast: the app's toasts (ToastUtils) are posted to the main looper and carry their own view. */
internal fun latestToastText(): String? {
    TestSupport.idle()
    fun find(v: View?): TextView? = v as? TextView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
    return find(ShadowToast.getLatestToast()?.view)?.text?.toString()
}
