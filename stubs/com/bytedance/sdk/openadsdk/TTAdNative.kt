// Stand-in for the bytedance openadsdk ad loader (not served): once the SDK is started every ad loads at once; otherwise the load fails.
package com.bytedance.sdk.openadsdk

import android.content.Context

class TTAdNative(private val context: Context) {

    interface AdListener {
        fun onError(code: Int, message: String)
        fun onAdLoad(ad: TTAd)
    }

    fun loadSplashAd(codeId: String, listener: AdListener) = load(listener, closes = true)

    fun loadInterstitialAd(codeId: String, listener: AdListener) = load(listener, closes = true)

    fun loadRewardVideoAd(codeId: String, listener: AdListener) = load(listener, closes = true, rewards = true)

    fun loadFeedAd(codeId: String, listener: AdListener) = load(listener, closes = false)

    private fun load(listener: AdListener, closes: Boolean, rewards: Boolean = false) {
        if (TTAdSdk.isStarted) {
            listener.onAdLoad(TTAd(context, closes, rewards))
        } else {
            listener.onError(-1, "sdk not started")
        }
    }
}
