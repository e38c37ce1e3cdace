/*
 * Interstitial placement settings; SQAdBridge loads interstitials by id, which is placementId.
 */
package com.jallenia.ad.config

data class InterstitialAdConfig(val placementId: String, val orientation: Int, val isInWifiLoad: Boolean) {
    val id: String get() = placementId
}
