package com.jallenia.ad

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jallenia.water.R
import com.jallenia.water.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mine tab fills its adContainer with the feed ad (stand-in). */
@RunWith(RobolectricTestRunner::class)
class AdFeedJobTest {
    private val server = AdSteps.server()

    @After
    fun stop() = server.stop()

    @Test
    fun mineTabShowsFeedAd() {
        val main = AdSteps.agreedStart().get()
        val adContainer = main.findViewById<ViewGroup>(R.id.ad_container)
        assertEquals(0, adContainer.childCount)

        main.findViewById<View>(R.id.nav_user).performClick()
        TestSupport.idle()

        assertEquals("广告", (adContainer.getChildAt(0) as TextView).text)
    }
}
