// Stand-in for the bytedance openadsdk TTAdSdk (not served): init and start succeed at once; it holds the stand-in's settings.
package com.bytedance.sdk.openadsdk

import android.content.Context

object TTAdSdk {
    /** The ecpm each shown ad reports (0 by default); runs and tests may change it. */
    @JvmStatic
    var ecpm: Int = 0

    /** How many times init has been called in this process. */
    @JvmStatic
    var initCount: Int = 0
        private set

    /** The config of the last init. */
    var config: TTAdConfig? = null
        private set

    internal var isStarted = false
        private set

    interface Callback {
        fun success()
        fun fail(code: Int, msg: String)
    }

    fun init(context: Context, config: TTAdConfig): Boolean {
        initCount++
        this.config = config
        return true
    }

    fun start(callback: Callback) {
        isStarted = true
        callback.success()
    }
}
