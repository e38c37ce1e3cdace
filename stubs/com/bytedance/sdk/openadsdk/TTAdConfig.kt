// Stand-in for the bytedance openadsdk TTAdConfig (not served): the builder calls SQAdManager makes; it keeps the mediation config.
package com.bytedance.sdk.openadsdk

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig

class TTAdConfig private constructor(val mediationConfig: MediationConfig?) {
    class Builder {
        private var mediationConfig: MediationConfig? = null
        fun appId(appId: String) = this
        fun appName(appName: String) = this
        fun debug(debug: Boolean) = this
        fun useMediation(useMediation: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun useTextureView(useTextureView: Boolean) = this
        fun paid(paid: Boolean) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun setMediationConfig(config: MediationConfig) = apply { mediationConfig = config }
        fun build() = TTAdConfig(mediationConfig)
    }
}
