package unnamed

import android.view.View
import java.util.Date

/**
 * The red-packet provider as MainActivity implements it (forwarding to AppConfig).
 */
interface RedPacketConfig {
    fun onRewardClaimed(view: View, rewardDate: Date, value: Double)
    fun getRewardAmount(): Int
    fun onAdViewShown(view: View, type: Int, showCloseButton: Boolean, isRealScreenEffect: Boolean)
    fun isAdEnabled(): Boolean
    fun isRewardEnabled(): Boolean?
    fun getRewardDelay(): Int?
    fun getRewardCount(): Int?
    fun getRewardLimit(): Int?
    fun getNativeId(): Int?
    fun getSplashId(): Int?
    fun getRewardId(): Int?
    fun getAppName(): String
    fun getFeedId(): Int?
    fun getInterstitialId(): Int?
    fun onAdReady()
    fun getBannerId(): Int?
    fun getInterstitialLimit(): Int
}
