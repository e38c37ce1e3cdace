/*
 * Starts the app's provider, then checks that a MyBroadReceiver is among the application's
 * registered receivers. It also checks that a screen-off broadcast leaves exactly one Logger
 * entry, whose message is the action string.
 */
package com.jallenia.water

import android.content.Intent
import com.jallenia.water.receiver.MyBroadReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The startup provider registers MyBroadReceiver, which logs each action it receives. */
@RunWith(RobolectricTestRunner::class)
class BroadReceiverTest {

    @Test
    fun registeredAtStartAndLogsTheAction() {
        val app = RuntimeEnvironment.getApplication()
        TestSupport.startProvider()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is MyBroadReceiver })
        // Cleared so that only entries from the broadcast below are counted.
        ShadowLog.clear()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        TestSupport.idle()
        assertEquals(listOf(Intent.ACTION_SCREEN_OFF), ShadowLog.getLogsForTag("Logger").map { it.msg })
    }
}
