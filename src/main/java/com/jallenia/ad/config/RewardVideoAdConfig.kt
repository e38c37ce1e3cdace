/*
 * Reward video placement; SQAdBridge loads reward videos through AdConfig.reward.id, which is
 * placementId.
 */
package com.jallenia.ad.config

data class RewardVideoAdConfig(val placementId: String, val orientation: Int, val isInWifiLoad: Boolean) {
    val id: String get() = placementId
}
