// Stand-in for the bytedance openadsdk MediationConfigUserInfoForSegment (not served): the user id and channel SQAdManager sets.
package com.bytedance.sdk.openadsdk.mediation.init

class MediationConfigUserInfoForSegment {
    var userId: String? = null
    var channel: String? = null
}
