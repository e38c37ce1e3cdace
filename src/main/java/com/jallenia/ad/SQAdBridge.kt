package com.jallenia.ad

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.TTAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.jallenia.ad.util.AdReportUtil
import java.util.UUID

/**
 * 广告桥：按 SQAdManager.adConfig 的广告位通过广告 SDK 加载并展示，每次展示经 AdReportUtil 上报 cpm。
 * Before SQAdManager.init (policy not agreed) nothing is loaded: splash and interstitial callbacks
 * run at once, and a reward video calls onFail instead of granting the reward. A failed load is
 * reported and then handled the same way.
 */
class SQAdBridge(activity: FragmentActivity) {

    private val adNative = TTAdNative(activity)

    // Loaded by prepareVideo and used by the next startRewardVideo.
    private var preparedVideo: TTAd? = null

    fun startColdLaunchSplash(activity: FragmentActivity, container: ViewGroup, onFinish: () -> Unit) {
        startSplash(AdReportUtil.AD_POS_SPLASH, container, onFinish)
    }

    fun startHotLaunchSplash(activity: FragmentActivity, container: ViewGroup, onFinish: () -> Unit) {
        startSplash(AdReportUtil.AD_POS_RE_SPLASH, container, onFinish)
    }

    private fun startSplash(position: String, container: ViewGroup, onFinish: () -> Unit) {
        if (!SQAdManager.isInitialized) return onFinish()
        adNative.loadSplashAd(SQAdManager.adConfig.splash.id, listener(position, onFinish) {
            show(it, position, container, onClose = onFinish)
        })
    }

    fun startInterstitial(activity: FragmentActivity, onClose: () -> Unit = {}) {
        if (!SQAdManager.isInitialized) return onClose()
        val position = AdReportUtil.AD_POS_INSERT
        adNative.loadInterstitialAd(SQAdManager.adConfig.interstitial.id, listener(position, onClose) {
            show(it, position, null, onClose = onClose)
        })
    }

    fun startFeed(activity: FragmentActivity, container: ViewGroup) {
        if (!SQAdManager.isInitialized) return
        val position = AdReportUtil.AD_POS_FEED
        adNative.loadFeedAd(SQAdManager.adConfig.feed.id, listener(position, {}) {
            show(it, position, container)
        })
    }

    fun prepareVideo(activity: FragmentActivity) {
        if (!SQAdManager.isInitialized) return
        adNative.loadRewardVideoAd(SQAdManager.adConfig.reward.id, listener(AdReportUtil.AD_POS_VIDEO, {}) {
            preparedVideo = it
        })
    }

    /**
     * Plays a reward video; onReward runs once when the reward arrives, onFail when no video can
     * be loaded. The video stand-in loads at once, so neither a confirmation (needConfirm) nor a
     * loading dialog (showLoadingDialog) is shown.
     */
    fun startRewardVideo(
        activity: FragmentActivity,
        onFail: (() -> Unit)? = null,
        needConfirm: Boolean = false,
        showLoadingDialog: Boolean = false,
        onReward: () -> Unit
    ) {
        if (!SQAdManager.isInitialized) {
            onFail?.invoke()
            return
        }
        val position = AdReportUtil.AD_POS_VIDEO
        val prepared = preparedVideo
        preparedVideo = null
        if (prepared != null) {
            show(prepared, position, null, onReward)
            return
        }
        adNative.loadRewardVideoAd(SQAdManager.adConfig.reward.id, listener(position, { onFail?.invoke() }) {
            show(it, position, null, onReward)
        })
    }

    private fun listener(position: String, onFail: () -> Unit, onLoad: (TTAd) -> Unit) =
        object : TTAdNative.AdListener {
            override fun onAdLoad(ad: TTAd) = onLoad(ad)

            override fun onError(code: Int, message: String) {
                AdReportUtil.reportLoadData(UUID.randomUUID().toString(), EVENT_LOAD_FAIL, code.toString(), "", position, 0)
                onFail()
            }
        }

    private fun show(
        ad: TTAd,
        position: String,
        container: ViewGroup?,
        onReward: () -> Unit = {},
        onClose: () -> Unit = {}
    ) {
        ad.show(container, object : TTAd.InteractionListener {
            override fun onAdShow() {
                val cpm = ad.ecpm
                AdReportUtil.reportAdData(ad.sdkName, position, cpm, AdReportUtil.getTotalCpm() + cpm)
            }

            override fun onRewardArrived() = onReward()

            override fun onAdClose() = onClose()
        })
    }

    private companion object {
        // reportLoadData event type of a failed load
        const val EVENT_LOAD_FAIL = 1
    }
}
