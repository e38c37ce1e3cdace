package com.jallenia.ad

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jallenia.ad.AdSteps.sent
import com.jallenia.ad.util.AdReportUtil
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.water.App
import com.jallenia.water.TestSupport
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The report rules: plan-2 activation, the key-point event, next-day activation. */
@RunWith(RobolectricTestRunner::class)
class AdReportRulesTest {
    companion object {
        // AdReportUtil.api is made once per JVM: one server for the class
        private val server by lazy { AdSteps.server() }
    }

    private fun adsReady(): FragmentActivity {
        server.clear()
        TestSupport.startProvider()
        val app = RuntimeEnvironment.getApplication() as App
        // no OAID at init: each test hands it in through onOAIDReady, when its plan is set
        SQAdManager.init(app, app.createAdConfig(app).copy(oaid = null))
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun rewardedShow(activity: FragmentActivity, cpm: Int) {
        TTAdSdk.ecpm = cpm
        SQAdBridge(activity).startRewardVideo(activity) {}
        TestSupport.idle()
    }

    private fun reports(eventType: String) = server.sent("reportBehavior", "eventType", eventType)

    @Test
    fun plan2HoldsActivationUntilDelayCpmAndKeyPointIsSentOnce() {
        val activity = adsReady()
        server.apply { cpmComplete = 500; activatePlan = 2; delayActivateCpm = 500; lowSplashCpmFilter = 0 }
        SQAdManager.onOAIDReady("oaid-r")
        AdSteps.await("the stored plan") { MMKVUtil.get("activatePlan", 1) == 2 }

        rewardedShow(activity, 300)
        AdSteps.await("the first cpm report") { server.sent("reportCpm", "adPosition", AdReportUtil.AD_POS_VIDEO).size == 1 }
        rewardedShow(activity, 300)
        AdSteps.await("activation and key point") {
            MMKVUtil.get("activateReport") == "1" && MMKVUtil.get("accessCpmReport") == "reported"
        }
        rewardedShow(activity, 300)
        AdSteps.await("the third cpm report") { server.sent("reportCpm", "adPosition", AdReportUtil.AD_POS_VIDEO).size == 3 }
        Thread.sleep(200)

        // held at totalCpm 0 (launch) and 300, sent at 600
        assertTrue(reports("2").isNotEmpty())
        assertTrue(reports("2").all { it.params["totalCpm"] == "600" })
        assertEquals(listOf("600"), reports("4").map { it.params["totalCpm"] })
    }

    @Test
    fun nextDayActivationOnlyOnTheSavedDate() {
        adsReady()
        server.apply { cpmComplete = 0; activatePlan = 1; delayActivateCpm = 0; lowSplashCpmFilter = 0 }
        val zone = TimeZone.getDefault()
        try {
            // UTC-10 and UTC+14 are 24 h apart: the same moment on the next local day
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+10"))
            SQAdManager.onOAIDReady("oaid-n")
            AdSteps.await("activation") { MMKVUtil.get("activateReport") == "1" }
            SQAdManager.onOAIDReady()
            AdSteps.await("the second launch") { server.reports.count { it.path == "launchApp" } == 2 }
            Thread.sleep(200)
            assertTrue(reports("3").isEmpty())

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            SQAdManager.onOAIDReady()
            AdSteps.await("next-day activation") { MMKVUtil.get("reActivateReport") == "1" }
            SQAdManager.onOAIDReady()
            AdSteps.await("the fourth launch") { server.reports.count { it.path == "launchApp" } == 4 }
            Thread.sleep(200)
            assertEquals(listOf("oaid-n"), reports("3").map { it.params["oaid"] })
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
