// Stand-in for the bytedance openadsdk MediationConfig (not served): the builder calls SQAdManager makes; it keeps the user info.
package com.bytedance.sdk.openadsdk.mediation.init

class MediationConfig private constructor(val userInfo: MediationConfigUserInfoForSegment?) {
    class Builder {
        private var userInfo: MediationConfigUserInfoForSegment? = null
        fun setMediationConfigUserInfoForSegment(info: MediationConfigUserInfoForSegment) = apply { userInfo = info }
        fun setOpenAdnTest(openAdnTest: Boolean) = this
        fun setPublisherDid(did: String) = this
        fun setHttps(https: Boolean) = this
        fun build() = MediationConfig(userInfo)
    }
}
