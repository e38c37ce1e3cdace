/*
 * Adds pixel spacing between items in a RecyclerView grid. The RecyclerView must use a
 * GridLayoutManager, because the cast fails with any other layout manager.
 */
package com.jallenia.water.config

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomDecoration(top: Int = 0, bottom: Int = 0, left: Int = 0, right: Int = 0) : RecyclerView.ItemDecoration() {
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    }

    override
    fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as GridLayoutManager
        val spanCount = layoutManager.spanCount
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        // The first row gets no top offset and later rows get 3 px. Column 0 gets 1 px on the
        // right, the last column 1 px on the left, and inner columns 1 px on each side. With
        // spanCount 3, position 4 is column 1 and gets (1, 3, 1, 0).
        if (itemPosition < spanCount) {
            //第一行顶部不留间距
            when (itemPosition % spanCount) {
                0 -> outRect.set(0, 0, 1, 0)
                spanCount - 1 -> outRect.set(1, 0, 0, 0)
                else -> outRect.set(1, 0, 1, 0)
            }
        } else {
            when (itemPosition % spanCount) {
                0 -> outRect.set(0, 3, 1, 0)
                spanCount - 1 -> outRect.set(1, 3, 0, 0)
                else -> outRect.set(1, 3, 1, 0)
            }
        }
    }

}
