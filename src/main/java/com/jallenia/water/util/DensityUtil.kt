/*
 * Dp-to-pixel and scroll helpers.
 */
package com.jallenia.water.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object DensityUtil {
    fun dpToPx(dp: Int, context: Context): Int {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, cut to 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 滚动使该位置的条目位于列表开头
     */
    fun scrollToPosition(layoutManager: LinearLayoutManager, recyclerView: RecyclerView, position: Int) {
        // Stops any fling first, so it cannot carry the list past the jump.
        recyclerView.stopScroll()
        layoutManager.scrollToPositionWithOffset(position, 0)
    }
}
