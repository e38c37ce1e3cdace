package com.jallenia.ad

import android.os.Looper
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jallenia.ad.util.AdReportUtil
import com.jallenia.water.R
import com.jallenia.water.TestSupport
import com.jallenia.water.ui.activity.FrontActivity
import com.jallenia.water.ui.activity.SplashActivity
import com.jallenia.water.ui.main.MainActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Back from the background, FrontActivity shows the splash and MainActivity re-arms its interstitials; a launcher start shows only its own splash. */
@RunWith(RobolectricTestRunner::class)
class AdHotStartJobTest {
    private val server = AdSteps.server()

    @After
    fun stop() = server.stop()

    @Test
    fun backFromBackgroundShowsHotSplashAndReArmsInterstitials() {
        // each ad shown adds its ecpm, 1, to today's cpm: today's cpm counts the shows
        TTAdSdk.ecpm = 1
        val main = AdSteps.agreedStart()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        val shows = AdReportUtil.getTodayCpm()

        main.pause().stop()
        // the process owner reports the stop 700 ms after the last activity stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        main.restart().resume()
        TestSupport.idle()
        assertEquals("the home tab's interstitial again", shows + 1, AdReportUtil.getTodayCpm())

        // resumed again without a background round (the hot splash closing): the flag was read once
        main.pause().resume()
        assertEquals(shows + 1, AdReportUtil.getTodayCpm())

        val front = Robolectric.buildActivity(FrontActivity::class.java, app.nextStartedActivity).setup()
        assertEquals(1, front.get().findViewById<ViewGroup>(R.id.splash_ad_container).childCount)
        TestSupport.idle()
        assertTrue(front.get().isFinishing)
        assertEquals(shows + 2, AdReportUtil.getTodayCpm())

        // back out of the app, then the launcher: its splash runs, the hot one does not
        front.pause().stop().destroy()
        main.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        app.clearNextStartedActivities()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        TestSupport.idle()
        val started = generateSequence { app.nextStartedActivity }.map { it.component!!.className }.toList()
        assertEquals(listOf(MainActivity::class.java.name), started)
    }
}
