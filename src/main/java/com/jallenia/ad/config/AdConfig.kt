package com.jallenia.ad.config

/**
 * 广告配置，由 StartOverConfig.createAdConfig 构建。
 * The flags are not passed by the app and keep their defaults; the oaid comes from the device's OAID service.
 */
data class AdConfig(
    val appId: String,
    private val appName: String,
    val appPlatform: String,
    val appVersion: String,
    val appClient: String,
    val agreePolicy: Boolean,
    val userInjector: AdCfgInject,
    val channelId: String,
    val appType: Int,
    val splash: SplashAdConfig,
    val rewardVideo: RewardVideoAdConfig,
    val interstitial: InterstitialAdConfig,
    val feed: FeedAdConfig,
    val full: FullAdConfig,
    val front_url: String,
    val api_token: String,
    val app_package: String,
    val app_secret: String,
    val debug_server_version: String,
    val dynamic_front_url_key: String,
    val isCompliant: Boolean = false,
    val compliantAdInit: Boolean = false,
    val isBlack: Boolean = false,
    val oaid: String? = null
) {
    val pangolinId: String get() = appId
    val reward: RewardVideoAdConfig get() = rewardVideo
    // 上报服务的项目 ID，即应用 ID（channelId）
    val projectId: String get() = channelId

    fun getInject(): AdCfgInject = userInjector

    fun getChannel(): String = appPlatform

    fun getAppName(): String = appName
}
