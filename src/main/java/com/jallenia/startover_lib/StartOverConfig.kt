package com.jallenia.startover_lib

import android.content.Context
import com.jallenia.ad.config.AdConfig

/**
 * What the app gives the start-over library (App implements it).
 */
interface StartOverConfig {
    fun getAppClient(): String
    fun getUmengKey(): String
    fun createAdConfig(context: Context): AdConfig
    val isAgreePolicy: Boolean
    fun getFlavor(): String
    fun getChannel(): String
    fun getVersion(): String
    fun getSdkAppId(): String
}
