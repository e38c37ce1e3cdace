package unnamed

import android.view.View
import java.util.Date

/**
 * The red-packet provider as AppConfig implements it. The members below the two hooks are the
 * ones MainActivity reads that AppConfig does not override: the hooks under their other names,
 * the rest "not set" (null, or 0).
 */
interface ConfigProvider {
    fun isEnabled(): Boolean
    fun getAppName(): String
    fun getAppIcon(): Int
    fun getNoticeIcon(): Int
    fun getWaterFillIcon(): Int
    fun getPageBackground(): Int
    fun getActionUnselectedIcon(): Int
    fun getMallUnselectedIcon(): Int
    fun getHomeSelectedIcon(): Int
    fun getMallSelectedIcon(): Int
    fun getEmptyRes(): Int
    fun getMineSelectedIcon(): Int
    fun getThemeRes(): Int
    fun bindItem(itemView: View, position: Int, isTextIcon: Boolean, isBgColor: Boolean)
    fun bindReward(itemView: View, rewardDate: Date, amount: Double)

    fun onRewardClaimed(view: View, rewardDate: Date, value: Double) = bindReward(view, rewardDate, value)
    fun onAdViewShown(view: View, type: Int, showCloseButton: Boolean, isRealScreenEffect: Boolean) =
        bindItem(view, type, showCloseButton, isRealScreenEffect)
    fun getRewardAmount(): Int = 0
    fun getInterstitialLimit(): Int = 0
    fun isRewardEnabled(): Boolean? = null
    fun getRewardDelay(): Int? = null
    fun getRewardCount(): Int? = null
    fun getRewardLimit(): Int? = null
    fun getNativeId(): Int? = null
    fun getSplashId(): Int? = null
    fun getRewardId(): Int? = null
    fun getFeedId(): Int? = null
    fun getInterstitialId(): Int? = null
    fun getBannerId(): Int? = null
}
