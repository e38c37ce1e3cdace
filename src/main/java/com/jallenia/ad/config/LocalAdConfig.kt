package com.jallenia.ad.config

object LocalAdConfig {
    // No local setting exists for it, so it is off.
    fun getServiceVideoLoopPlay(): Boolean = false
}
