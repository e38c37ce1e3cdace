package com.jallenia.ad.config

/** targetActivity is the hot-launch splash screen that ReSplashHelper opens on return to the foreground. */
data class SplashAdConfig(
    val placementId: String,
    val screenViewWidthDp: Int,
    val screenViewHeightDp: Int,
    val orientation: Int,
    val targetActivity: Class<*>,
    val entryActivity: Class<*>,
    val fetchDelayMs: Long
) {
    val id: String get() = placementId
}
