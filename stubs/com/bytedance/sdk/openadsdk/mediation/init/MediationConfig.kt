// Stand-in for the bytedance openadsdk MediationConfig (not served): the builder calls SQAdManager makes; the values are not used.
package com.bytedance.sdk.openadsdk.mediation.init

class MediationConfig private constructor() {
    class Builder {
        fun setMediationConfigUserInfoForSegment(info: MediationConfigUserInfoForSegment) = this
        fun setOpenAdnTest(openAdnTest: Boolean) = this
        fun setPublisherDid(did: String) = this
        fun setHttps(https: Boolean) = this
        fun build() = MediationConfig()
    }
}
