// Stand-in for a loaded bytedance openadsdk ad (not served): it shows a plain "广告" box in the container, then closes (a feed ad stays), granting a video's reward first.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

class TTAd internal constructor(
    private val context: Context,
    private val closes: Boolean,
    private val rewards: Boolean
) {

    interface InteractionListener {
        fun onAdShow()
        fun onRewardArrived()
        fun onAdClose()
    }

    /** The ecpm of this show: TTAdSdk.ecpm. */
    val ecpm: Int get() = TTAdSdk.ecpm

    val sdkName: String = "pangle"

    fun show(container: ViewGroup?, listener: InteractionListener) {
        container?.apply {
            removeAllViews()
            addView(placeholder(), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        listener.onAdShow()
        if (closes) {
            Handler(Looper.getMainLooper()).post {
                if (rewards) listener.onRewardArrived()
                listener.onAdClose()
            }
        }
    }

    private fun placeholder() = TextView(context).apply {
        text = "广告"
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(Color.parseColor("#333333"))
        setBackgroundColor(Color.parseColor("#FFE082"))
        minHeight = (120 * resources.displayMetrics.density).toInt()
    }
}
