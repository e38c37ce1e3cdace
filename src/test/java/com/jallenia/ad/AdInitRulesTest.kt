package com.jallenia.ad

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.os.Process
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jallenia.ad.AdSteps.sent
import com.jallenia.water.App
import com.jallenia.water.TestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** SQAdManager.init: only in the main process, only once; compliant mode without compliantAdInit skips the SDK. */
@RunWith(RobolectricTestRunner::class)
class AdInitRulesTest {
    private val server = AdSteps.server()

    @After
    fun stop() = server.stop()

    @Test
    fun initOnlyInMainProcessOnceAndCompliantSkipsSdk() {
        TestSupport.startProvider()
        val app = RuntimeEnvironment.getApplication() as App
        val processes = shadowOf(app.getSystemService(ActivityManager::class.java))

        processes.setProcesses(listOf(RunningAppProcessInfo("${app.packageName}:push", Process.myPid(), null)))
        SQAdManager.init(app, app.createAdConfig(app))
        assertFalse(SQAdManager.isInitialized)
        assertEquals(0, TTAdSdk.initCount)

        // main process, compliant without compliantAdInit: no SDK, but the oaid is saved and the plan requested
        processes.setProcesses(listOf(RunningAppProcessInfo(app.packageName, Process.myPid(), null)))
        SQAdManager.init(app, app.createAdConfig(app).copy(isCompliant = true, oaid = "oaid-c"))
        assertEquals(0, TTAdSdk.initCount)
        AdSteps.await("the plan request") { server.sent("launchApp", "oaid", "oaid-c").isNotEmpty() }

        // a second init is ignored
        SQAdManager.init(app, app.createAdConfig(app))
        assertEquals(0, TTAdSdk.initCount)
    }
}
