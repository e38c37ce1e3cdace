/*
 * Placement settings held in AdConfig.full; id returns placementId unchanged.
 */
package com.jallenia.ad.config

data class FullAdConfig(val placementId: String, val orientation: Int, val isInWifiLoad: Boolean) {
    val id: String get() = placementId
}
