// Stand-in for PagerGridLayoutManager (not served here): lays the items out in pages of rows x columns, filled row by row, the pages side by side (or stacked when vertical); scrolling settles on a page.
package com.shencoder.pagergridlayoutmanager

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class PagerGridLayoutManager(private val rows: Int, private val columns: Int, private val orientation: Int) :
    RecyclerView.LayoutManager() {

    private var handlingSlidingConflictsEnabled = false
    private var recyclerView: RecyclerView? = null
    private var scrollOffset = 0
    private val horizontal get() = orientation == RecyclerView.HORIZONTAL
    private val pageItems get() = rows * columns
    private val pageCount get() = (itemCount + pageItems - 1) / pageItems
    private val pageSize get() = if (horizontal) width - paddingLeft - paddingRight else height - paddingTop - paddingBottom
    private val maxOffset get() = max(0, (pageCount - 1) * pageSize)

    // While there is another page, the parents (e.g. a pager) leave the drag to this list.
    private val slidingConflictHandler = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (handlingSlidingConflictsEnabled && e.actionMasked == MotionEvent.ACTION_DOWN && pageCount > 1) {
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            return false
        }
    }

    fun setHandlingSlidingConflictsEnabled(enabled: Boolean) {
        handlingSlidingConflictsEnabled = enabled
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onAttachedToWindow(view: RecyclerView) {
        recyclerView = view
        view.addOnItemTouchListener(slidingConflictHandler)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnItemTouchListener(slidingConflictHandler)
        recyclerView = null
    }

    /** A height that is not fixed becomes rows times the first item's height. */
    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val width = chooseSize(widthSpec, paddingLeft + paddingRight, minimumWidth)
        var height = chooseSize(heightSpec, paddingTop + paddingBottom, minimumHeight)
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY && state.itemCount > 0) {
            val child = recycler.getViewForPosition(0)
            measureCell(child, (width - paddingLeft - paddingRight) / columns, 0)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            height = (getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin) * rows + paddingTop + paddingBottom
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.AT_MOST) height = min(height, View.MeasureSpec.getSize(heightSpec))
            recycler.recycleView(child)
        }
        setMeasuredDimension(width, height)
    }

    /** Every item is laid out (the drink lists are short); those on other pages lie outside the view. */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        scrollOffset = scrollOffset.coerceIn(0, maxOffset)
        val cellWidth = (width - paddingLeft - paddingRight) / columns
        val cellHeight = (height - paddingTop - paddingBottom) / rows
        for (position in 0 until itemCount) {
            val page = position / pageItems
            val index = position % pageItems
            var left = paddingLeft + index % columns * cellWidth
            var top = paddingTop + index / columns * cellHeight
            if (horizontal) left += page * pageSize - scrollOffset else top += page * pageSize - scrollOffset
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureCell(child, cellWidth, cellHeight)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            layoutDecoratedWithMargins(
                child, left, top,
                left + getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin,
                top + getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin
            )
        }
    }

    /** Measures the item within its cell; a cell height of 0 lets it take its own height. */
    private fun measureCell(child: View, cellWidth: Int, cellHeight: Int) {
        val lp = child.layoutParams as RecyclerView.LayoutParams
        val insets = Rect()
        calculateItemDecorationsForChild(child, insets)
        val widthSpec = getChildMeasureSpec(
            cellWidth, View.MeasureSpec.EXACTLY,
            lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width, false
        )
        val heightSpec = getChildMeasureSpec(
            cellHeight, if (cellHeight > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED,
            lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, cellHeight == 0
        )
        child.measure(widthSpec, heightSpec)
    }

    override fun canScrollHorizontally() = horizontal

    override fun canScrollVertically() = !horizontal

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val consumed = consume(dx)
        offsetChildrenHorizontal(-consumed)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val consumed = consume(dy)
        offsetChildrenVertical(-consumed)
        return consumed
    }

    private fun consume(delta: Int): Int {
        val target = (scrollOffset + delta).coerceIn(0, maxOffset)
        val consumed = target - scrollOffset
        scrollOffset = target
        return consumed
    }

    /** When a scroll stops between pages, it glides to the nearest page. */
    override fun onScrollStateChanged(state: Int) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || pageSize <= 0) return
        val delta = (scrollOffset.toFloat() / pageSize).roundToInt() * pageSize - scrollOffset
        if (delta != 0) recyclerView?.smoothScrollBy(if (horizontal) delta else 0, if (horizontal) 0 else delta)
    }
}
