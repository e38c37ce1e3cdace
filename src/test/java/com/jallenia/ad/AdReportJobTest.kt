package com.jallenia.ad

import com.bytedance.sdk.openadsdk.TTAdSdk
import com.jallenia.ad.AdSteps.sent
import com.jallenia.ad.util.AdReportUtil
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.water.TestSupport
import com.jallenia.water.Wf
import com.jallenia.water.db.UserInfoRepository
import oaid.OaidService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start-over flow initialises the ad SDK once, fetches and stores the plan; an ad shown reports its cpm. */
@RunWith(RobolectricTestRunner::class)
class AdReportJobTest {
    private val server = AdSteps.server(cpmComplete = 900, activatePlan = 2, delayActivateCpm = 800, lowSplashCpmFilter = 1)

    @After
    fun stop() = server.stop()

    @Test
    fun launchFetchesPlanAndRewardedShowReportsCpm() {
        val main = AdSteps.agreedStart().get()
        assertEquals(1, TTAdSdk.initCount)
        // the SDK gets the stored user's id (read off the main thread)
        val user = Wf.db { UserInfoRepository.loadUser() }
        assertEquals(user.id.toString(), TTAdSdk.config!!.mediationConfig!!.userInfo!!.userId)
        val oaid = OaidService.getOaid(main)

        AdSteps.await("the stored plan") { MMKVUtil.get("lowSplashCpmFilter", 0) == 1 }
        val launch = server.reports.single { it.path == "launchApp" }.params
        assertEquals(oaid, launch["oaid"])
        assertEquals("15", launch["projectId"])
        assertEquals(listOf(900, 2, 800), listOf("cpmComplete", "activatePlan", "delayActivateCpm").map { MMKVUtil.get(it, 0) })

        TTAdSdk.ecpm = 30
        var rewarded = 0
        SQAdBridge(main).startRewardVideo(main) { rewarded++ }
        TestSupport.idle()
        assertEquals(1, rewarded)
        AdSteps.await("the video's cpm report") { server.sent("reportCpm", "adPosition", AdReportUtil.AD_POS_VIDEO).isNotEmpty() }
        val cpm = server.sent("reportCpm", "adPosition", AdReportUtil.AD_POS_VIDEO).single().params
        assertEquals("30", cpm["cpm"])
        assertEquals(oaid, cpm["oaid"])
    }
}
