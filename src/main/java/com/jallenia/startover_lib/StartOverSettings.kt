package com.jallenia.startover_lib

/**
 * Server settings the app passes into AdConfig. No start-over server is used here, so they are
 * empty (version 0). The certificate asset ships with the app (assets/).
 */
object StartOverSettings {
    private var certAssetName = ""

    fun useFrontUrl(): String = ""
    fun useApiToken(): String = ""
    fun useAppPackage(): String = ""
    fun getAppSecret(): String = ""
    fun getDebugServerVersion(): Int = 0
    fun getDynamicFrontUrlKey(): String = ""

    fun setCertAssetName(assetCertName: String) {
        certAssetName = assetCertName
    }
}
