/*
 * Holds process-wide ad state: an AdConfig and Application that init stores once, plus reads of
 * withdraw and CPM settings from MMKVUtil. init returns early in any process whose name differs
 * from the package name, and also on a second call. It then stores the config and either just
 * reports the OAID (compliant mode without ad init) or sets up TTAdSdk through initGromore, whose
 * success callback calls onOAIDReady. Reading app or adConfig before init stores them throws,
 * because both are lateinit; isInitialized is the check to use first.
 */
package com.jallenia.ad

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment
import com.jallenia.ad.config.AdConfig
import com.jallenia.ad.config.LocalAdConfig
import com.jallenia.ad.util.AdReportUtil
import com.jallenia.ad.util.AdUtil
import com.jallenia.ad.util.LogUtil
import com.jallenia.ad.util.MMKVUtil
import com.jallenia.ad.util.ReSplashHelper
import com.jallenia.ad.util.TimeUtil
import com.didichuxing.doraemonkit.util.ProcessUtils

object SQAdManager {

    const val TAG_PREFIX = "SQAd."

    const val KEY_AD_SWITCH = "ad_switch"
    const val KEY_BLACK_AD_SWITCH = "black_ad_switch"
    var isMember = false

    private const val TAG = "${TAG_PREFIX}Manager"

    /**
     * Volatile, so a config swapped in by updateAdConfig on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    private lateinit var sAdConfig: AdConfig
    private lateinit var _app: Application
    val app: Application
        get() = _app

    val adConfig: AdConfig
        get() = sAdConfig

    /**
     * Becomes true even when init takes the compliant early return, because the config is stored
     * before that branch.
     */
    val isInitialized: Boolean
        get() = this::sAdConfig.isInitialized

    // 首次访问时的 uptime
    @Suppress("SpellCheckingInspection")
    val appAttachTime by lazy { SystemClock.uptimeMillis() }

    /**
     * Main-looper handler that initGromore uses to schedule its retry after a failed start.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    private const val REGISTER_TIME = "ad:register_time"

    /** 保存 OAID 并请求上报计划 */
    fun onOAIDReady(oaid: String? = null) {
        // A null oaid skips the save, but the report plan is still requested.
        oaid?.also {
            MMKVUtil.save("oaid", it)
        }
        AdReportUtil.requestReportPlan()
    }

    /**
     * The first read with nothing stored saves the current epoch millis as a string. Every later
     * read returns that same stored value.
     */
    val registerTime: String
        get() {
            var register = MMKVUtil.get(REGISTER_TIME, "") as String
            if (register == "") {
                register = System.currentTimeMillis().toString()
                MMKVUtil.save(REGISTER_TIME, register)
            }
            return register
        }

    fun init(context: Application, adConfig: AdConfig) {
        // Read only for its side effect, so the register time is recorded even in processes that
        // the next check turns away.
        registerTime
        LogUtil.d(TAG, "init enter")

        // Init goes on only when the package name equals the process name, ignoring case; otherwise it
        // returns before any config or app is stored.
        if (!context.packageName.equals(ProcessUtils.getCurrentProcessName(), true)) {
            LogUtil.e(TAG, "init useless in proc ${ProcessUtils.getCurrentProcessName()}")
            return
        }

        if (this::sAdConfig.isInitialized) {
            LogUtil.e(TAG, "init repeated")
            return
        }

        // Stored before the compliant branch, so adConfig and app work even when the SDK is never
        // initialized.
        sAdConfig = adConfig
        _app = context

        LocalAdConfig.getServiceVideoLoopPlay()

        // isShowBlackAd tests this same compliant condition.
        if (adConfig.isCompliant && !adConfig.compliantAdInit) {
            // Don't initialize the ad SDK
            onOAIDReady(adConfig.oaid)
            return
        }

        LogUtil.d(TAG, "init start($appAttachTime): $adConfig")
        LogUtil.e("xcy-thirdSdk-gromore")
        LogUtil.e(
            "xcy-adParam-appId:${adConfig.pangolinId},splashId:${adConfig.splash.id},videoId:${adConfig.reward.id},insertId:${adConfig.interstitial.id},fullId:${adConfig.full.id},feedId:${adConfig.feed.id}"
        )
        initGromore(context, adConfig)
        ReSplashHelper.init()
        LogUtil.i(TAG, "init initialized")
    }

    fun initGromore(context: Application, adConfig: AdConfig) {
        val mediationConfigUserInfoForSegment = MediationConfigUserInfoForSegment()
        // The segment info carries the user id from the injected provider and the channel, both
        // set before the SDK config is built.
        mediationConfigUserInfoForSegment.userId = adConfig.getInject().getUserId(context)
        mediationConfigUserInfoForSegment.channel = adConfig.getChannel()

        TTAdSdk.init(
            /*app*/ context,
            /*config*/
            TTAdConfig.Builder().appId(adConfig.pangolinId)
                .appName(adConfig.getAppName())
                .debug(false)
                .useMediation(true)
                .directDownloadNetworkType(2, 3, 5, 4, 1, 6)
                .useTextureView(true)
                .paid(false)
                .titleBarTheme(1)
                .allowShowNotify(true)
                .setMediationConfig(
                    MediationConfig.Builder()
                        .setMediationConfigUserInfoForSegment(mediationConfigUserInfoForSegment)
                        .setOpenAdnTest(false)
                        .setPublisherDid(AdUtil.getAndroidId())
                        .setHttps(true)
                        .build()
                )
                .build()
        )
        TTAdSdk.start(
            object : TTAdSdk.Callback {
                override fun success() {
                    LogUtil.e("xcy-gromore-initSuccess")
                    onOAIDReady(adConfig.oaid)
                }

                override fun fail(code: Int, msg: String) {
                    LogUtil.e("xcy-gromore-error:$msg")
                    // Schedules a fresh initGromore on the main thread once this callback returns.
                    // Each failure schedules another attempt.
                    mHandler.postDelayed({ initGromore(context, adConfig) }, 0)
                }
            }
        )
    }

    // 从后台切到前台
    fun isFromBack(): Boolean {
        // Read-and-clear: a second call returns false until ReSplashHelper sets the flag again.
        val value: Boolean = ReSplashHelper.isFromBack
        ReSplashHelper.isFromBack = false
        return value
    }

    fun getDailyWithdrawVideoCounts(): Int {
        // Uses 3 when the key is absent. The cast assumes any stored value is an Int.
        return MMKVUtil.get("withdrawLookVideoNum", 3) as Int
    }

    fun getDailyWithdrawVideoTimeGap(): Int {
        // Uses 480 when the key is absent.
        return MMKVUtil.get("withdrawCountDown", 480) as Int
    }

    fun getFirstWithdrawVideoCounts(): Int {
        return MMKVUtil.get("firstWithdrawLookVideoNum", 3) as Int
    }

    fun getFirstWithdrawVideoTimeGap(): Int {
        return MMKVUtil.get("firstWithdrawCountDown", 480) as Int
    }

    // 是否重回前台激活广告
    fun isReSplash(): Boolean {
        return ReSplashHelper.isReSplash
    }

    val accessGuideWithdraw: Boolean
        get() {
            // With the flag on and no threshold stored, the threshold is 0. Example: threshold 100
            // and total CPM 100 gives true, since the test is >=.
            val enable = MMKVUtil.get("guideWithdraw", false) as Boolean
            if (!enable) {
                return false
            }
            val threshold = MMKVUtil.get("guideWithdrawNeedTotalCpm", 0) as Int
            return AdReportUtil.getTotalCpm() >= threshold
        }

    val accessDailyWithdraw: Boolean
        get() {
            // Gated by the same guideWithdraw flag as accessGuideWithdraw, but compared against
            // today's CPM.
            val enable = MMKVUtil.get("guideWithdraw", false) as Boolean
            if (!enable) {
                return false
            }
            val threshold = MMKVUtil.get("withdrawNeedTodayCpm", 0) as Int
            return AdReportUtil.calculateTodayCpm() >= threshold
        }

    val accessShowDailyWithdraw: Boolean
        get() {
            val yesterday = TimeUtil.getYesterdayDate()
            val cpmDateKey = "cpmDate:$yesterday"
            val cpm = MMKVUtil.get(cpmDateKey, 0) as Int
            val threshold = MMKVUtil.get("showWithdrawNeedYesterdayCpm", 0) as Int
            // Strictly greater: with neither key stored, 0 > 0 gives false.
            return cpm > threshold
        }

    fun isShowBlackAd(): Boolean {
        // && binds tighter, so this reads isBlack || (isCompliant && !compliantAdInit).
        return adConfig.isBlack || adConfig.isCompliant && !adConfig.compliantAdInit
    }

    fun updateAdConfig(adConfig: AdConfig) {
        // Swaps the config without re-running SDK setup. If called before init, isInitialized
        // turns true and a later init returns as repeated.
        this.sAdConfig = adConfig
    }
}
