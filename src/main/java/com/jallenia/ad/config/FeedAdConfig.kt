/*
 * Feed ad placement and its view size in dp; id returns placementId.
 */
package com.jallenia.ad.config

data class FeedAdConfig(val placementId: String, val screenViewWidthDp: Int, val screenViewHeightDp: Int) {
    val id: String get() = placementId
}
