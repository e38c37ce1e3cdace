/*
 * Runs SplashActivity through a first launch and then a later launch under Robolectric. It checks
 * that the agreement dialog holds back ad SDK initialization and any navigation until the user
 * agrees. Once the user agrees, the splash opens MainActivity and finishes, and a later launch
 * skips the dialog. A local ReportServer starts before any activity is built, and its base URL is
 * published as a system property. The server is stopped in finally, even when an assertion fails.
 * Both launches share the stored agreement flag, so the second launch finds no dialog.
 */
package com.jallenia.startover_lib

import android.view.View
import androidx.fragment.app.DialogFragment
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jallenia.water.R
import com.jallenia.water.TestSupport
import com.jallenia.water.ui.activity.SplashActivity
import com.jallenia.water.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import unnamed.SpHelper

/** The start-over side of the start and the agreement: the splash flow StartOverManager runs. */
@RunWith(RobolectricTestRunner::class)
class StartOverFlowTest {

    @Test
    fun firstStartAgreesThenLaterStartSkipsTheAgreement() {
        val server = ReportServer().start()
        // Set before the provider and the activities start, so any code reading this property
        // during the flow gets this server's URL.
        System.setProperty("ad.report.baseUrl", server.baseUrl)
        try {
            TestSupport.startProvider()
            val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            TestSupport.idle()
            val agreement = first.supportFragmentManager.findFragmentByTag("agreement") as DialogFragment
            // nothing of the ads runs and nothing opens until the user agrees
            assertEquals(0, TTAdSdk.initCount)
            assertNull(shadowOf(first).nextStartedActivity)

            agreement.requireView().findViewById<View>(R.id.but_list).performClick()
            TestSupport.idle()
            assertTrue(SpHelper.get("isAgreePolicy", false) as Boolean)
            assertEquals(1, TTAdSdk.initCount)
            assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
            // nextStartedActivity removes the intent it returns, so a second read giving null
            // proves that only MainActivity was started.
            assertNull(shadowOf(first).nextStartedActivity)
            assertTrue(first.isFinishing)

            val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            TestSupport.idle()
            assertNull(later.supportFragmentManager.findFragmentByTag("agreement"))
            assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
            // The count is still 1 after the second launch.
            assertEquals(1, TTAdSdk.initCount)
        } finally {
            server.stop()
        }
    }
}
