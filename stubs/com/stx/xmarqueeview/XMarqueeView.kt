// Stand-in for XMarqueeView (not served here): shows the adapter's items one after another, sliding up every 3 s while attached and visible.
package com.stx.xmarqueeview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ViewFlipper

/** ViewFlipper flips on its own handler and stops when detached or hidden. */
class XMarqueeView(context: Context, attrs: AttributeSet?) : ViewFlipper(context, attrs) {

    init {
        setFlipInterval(3000)
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    private fun slide(fromY: Float, toY: Float) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = 1000 }

    fun setAdapter(adapter: XMarqueeViewAdapter<*>) {
        stopFlipping()
        removeAllViews()
        for (position in 0 until adapter.getItemCount()) {
            val view = adapter.onCreateView(this)
            adapter.onBindView(this, view, position)
            addView(view)
        }
        if (childCount > 1) startFlipping()
    }
}
