// Stand-in for MPAndroidChart's BarChart (not served here): keeps the data and axis settings and draws plain stacked bars, axis lines and labels, zero and limit lines; drag scrolls the visible x range.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.plainNumber
import com.github.mikephil.charting.data.BarData
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToLong

/**
 * Only this two-argument constructor exists in this stub, while the library's BarChart also has
 * one that takes just a Context and one that adds a style attribute.
 */
class BarChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisRight = YAxis()
    private val leftAxis = YAxis()
    private var chartData: BarData? = null

    private var touchEnabled = true
    private var dragEnabled = true
    // This stand-in neither zooms nor flings: these settings are only kept.
    private var dragDecelerationEnabled = true
    private var scaleXEnabled = true
    private var scaleYEnabled = true
    private var pinchZoom = false
    private var doubleTapToZoomEnabled = true

    private var drawGridBackground = false
    private var gridBackgroundColor = Color.rgb(240, 240, 240)
    private var fitBars = false
    private var drawValueAboveBar = true
    private var visibleXRangeMin = 0f
    private var visibleXRangeMax = Float.MAX_VALUE
    private var phaseX = 1f
    private var phaseY = 1f
    private var animatorX: ValueAnimator? = null
    private var animatorY: ValueAnimator? = null

    // Where the last draw put things: the touch handler scrolls with them.
    private val content = RectF()
    private var xMin = 0f
    private var xMax = 0f
    private var xSpan = 1f
    private var lowestVisibleX = 0f
    private var lastTouchX = 0f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setDragDecelerationEnabled(enabled: Boolean) {
        dragDecelerationEnabled = enabled
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleXEnabled = enabled
        scaleYEnabled = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        pinchZoom = enabled
    }

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {
        doubleTapToZoomEnabled = enabled
    }

    fun setScaleXEnabled(enabled: Boolean) {
        scaleXEnabled = enabled
    }

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    fun setGridBackgroundColor(color: Int) {
        gridBackgroundColor = color
    }

    fun setFitBars(enabled: Boolean) {
        fitBars = enabled
    }

    fun setDrawValueAboveBar(enabled: Boolean) {
        drawValueAboveBar = enabled
    }

    fun setData(data: BarData?) {
        chartData = data
        invalidate()
    }

    fun getAxisLeft(): YAxis = leftAxis

    /** Bars appear left to right over [durationMillisX] and grow over [durationMillisY]. */
    fun animateXY(durationMillisX: Int, durationMillisY: Int) {
        animatorX?.cancel()
        animatorY?.cancel()
        animatorX = phaseAnimator(durationMillisX) { phaseX = it }
        animatorY = phaseAnimator(durationMillisY) { phaseY = it }
    }

    /** At most [maxXRange] x units are shown at once; drag shows the rest. */
    fun setVisibleXRange(minXRange: Float, maxXRange: Float) {
        visibleXRangeMin = minXRange
        visibleXRangeMax = maxXRange
        invalidate()
    }

    private fun phaseAnimator(duration: Int, setPhase: (Float) -> Unit) =
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                setPhase(it.animatedValue as Float)
                invalidate()
            }
            start()
        }

    private fun px(dp: Float) = dp * resources.displayMetrics.density

    /** The axis minimum/maximum where set, else the data range. */
    private fun range(axis: AxisBase, dataMin: Float, dataMax: Float): Pair<Float, Float> {
        var min = axis.axisMinimum ?: dataMin
        var max = axis.axisMaximum ?: dataMax
        if (min == max) {
            min -= 1f
            max += 1f
        }
        return min to max
    }

    /** Label values between [min] and [max]: about labelCount steps, rounded to 1, 2, 5 or 10 times a power of ten. */
    private fun axisValues(axis: AxisBase, min: Float, max: Float): List<Float> {
        var interval = roundToSignificant((max - min) / axis.labelCount)
        if (axis.granularityEnabled && interval < axis.granularity) interval = axis.granularity
        val magnitude = roundToSignificant(10f.pow(floor(log10(interval))))
        if ((interval / magnitude).toInt() > 5) interval = floor(10 * magnitude)
        val first = ceil(min / interval)
        val last = floor(max / interval)
        return (0..(last - first).toInt()).map { (first + it) * interval + 0f }
    }

    private fun roundToSignificant(value: Float): Float {
        val magnitude = 10.0.pow(1 - ceil(log10(abs(value.toDouble()))))
        return ((value * magnitude).roundToLong() / magnitude).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // With no data set, this stub draws nothing, unlike the library, which draws its no-data
        // text in the middle of the view.
        val data = chartData ?: return
        val entries = data.dataSet.values
        if (entries.isEmpty()) return

        // x: the data range (widened by half a bar when the bars fit), of which a window of at most
        // visibleXRangeMax is shown from lowestVisibleX.
        val pad = if (fitBars) data.barWidth / 2 else 0f
        range(xAxis, entries.minOf { it.x } - pad, entries.maxOf { it.x } + pad).let { (a, b) ->
            xMin = a
            xMax = b
        }
        xSpan = min(xMax - xMin, visibleXRangeMax).coerceAtLeast(min(visibleXRangeMin, xMax - xMin))
        lowestVisibleX = lowestVisibleX.coerceIn(xMin, xMax - xSpan)
        val xValues = axisValues(xAxis, lowestVisibleX, lowestVisibleX + xSpan)

        // y: stacks go up from 0 by their positive values and down by their negative ones.
        val yDataMin = min(0f, entries.minOf { e -> e.yVals.filter { it < 0 }.sum() })
        val yDataMax = max(0f, entries.maxOf { e -> e.yVals.filter { it > 0 }.sum() })
        val yAxes = listOf(leftAxis, axisRight).filter { it.isEnabled }
        // The y range is exactly the data range (or the set minimum and maximum), unlike the
        // library's YAxis, which by default adds 10% of the range above and below when these are
        // not set: data spanning 0 to 50 gives 0 to 50 here but -5 to 55 there.
        val yRanges = yAxes.associateWith { range(it, yDataMin, yDataMax) }
        val yValues = yAxes.associateWith { axis -> yRanges.getValue(axis).let { axisValues(axis, it.first, it.second) } }

        // Content rectangle: room for the labels, at least 15 dp on each side.
        fun labelWidth(axis: YAxis): Float {
            if (!axis.isEnabled || !axis.drawLabels) return 0f
            paint.textSize = px(axis.textSize)
            return (yValues[axis].orEmpty().maxOfOrNull { paint.measureText(axis.label(it)) } ?: 0f) + 2 * px(axis.xOffset)
        }
        paint.textSize = px(xAxis.textSize)
        val xLabelHeight = if (xAxis.isEnabled && xAxis.drawLabels) {
            paint.fontMetrics.let { it.descent - it.ascent } + px(xAxis.yOffset)
        } else 0f
        val bottomLabels = xAxis.position == XAxis.XAxisPosition.BOTTOM
        val minOffset = px(15f)
        content.set(
            paddingLeft + max(minOffset, labelWidth(leftAxis)),
            paddingTop + max(minOffset, if (bottomLabels) 0f else xLabelHeight),
            width - paddingRight - max(minOffset, labelWidth(axisRight)),
            height - paddingBottom - max(minOffset, if (bottomLabels) xLabelHeight else 0f)
        )
        if (content.width() <= 0f || content.height() <= 0f) return

        fun xPx(x: Float) = content.left + (x - lowestVisibleX) / xSpan * content.width()
        fun yPx(axis: YAxis, y: Float) = yRanges.getValue(axis).let { (a, b) -> content.bottom - (y - a) / (b - a) * content.height() }
        fun line(color: Int, widthDp: Float, x1: Float, y1: Float, x2: Float, y2: Float) {
            paint.color = color
            paint.strokeWidth = px(widthDp)
            canvas.drawLine(x1, y1, x2, y2, paint)
        }
        fun limitLines(behindData: Boolean) = yAxes.filter { it.drawLimitLinesBehindData == behindData }.forEach { axis ->
            axis.limitLines.filter { it.isEnabled }.forEach { l ->
                val y = yPx(axis, l.limit)
                line(l.lineColor, l.lineWidth, content.left, y, content.right, y)
                paint.color = l.textColor
                paint.textSize = px(l.textSize)
                paint.textAlign = Paint.Align.RIGHT
                canvas.drawText(l.label, content.right - px(4f + l.xOffset), y - px(l.lineWidth + l.yOffset), paint)
            }
        }

        if (drawGridBackground) {
            paint.color = gridBackgroundColor
            canvas.drawRect(content, paint)
        }
        if (xAxis.isEnabled && xAxis.drawAxisLine) {
            val y = if (bottomLabels) content.bottom else content.top
            line(xAxis.axisLineColor, xAxis.axisLineWidth, content.left, y, content.right, y)
        }
        yAxes.filter { it.drawAxisLine }.forEach {
            val x = if (it === leftAxis) content.left else content.right
            line(it.axisLineColor, it.axisLineWidth, x, content.top, x, content.bottom)
        }
        if (xAxis.isEnabled && xAxis.drawGridLines) {
            xValues.forEach { line(Color.GRAY, 1f, xPx(it), content.top, xPx(it), content.bottom) }
        }
        yAxes.forEach { axis ->
            if (axis.drawGridLines) yValues.getValue(axis).forEach { line(Color.GRAY, 1f, content.left, yPx(axis, it), content.right, yPx(axis, it)) }
            if (axis.drawZeroLine) line(axis.zeroLineColor, axis.zeroLineWidth, content.left, yPx(axis, 0f), content.right, yPx(axis, 0f))
        }
        limitLines(true)

        // Bars, against the left axis (the right one when the left is off), clipped to the content.
        val barAxis = if (leftAxis.isEnabled) leftAxis else axisRight
        val set = data.dataSet
        val halfBar = data.barWidth / 2 / xSpan * content.width()
        canvas.save()
        canvas.clipRect(content)
        paint.textSize = 17f
        paint.textAlign = Paint.Align.CENTER
        for (entry in entries.take(ceil(entries.size * phaseX).toInt())) {
            val x = xPx(entry.x)
            var up = 0f
            var down = 0f
            entry.yVals.forEachIndexed { i, v ->
                val from = if (v >= 0) up else down
                if (v >= 0) up += v else down += v
                val to = from + v
                paint.color = set.colors[i % set.colors.size]
                val yFrom = yPx(barAxis, from * phaseY)
                val yTo = yPx(barAxis, to * phaseY)
                canvas.drawRect(x - halfBar, min(yFrom, yTo), x + halfBar, max(yFrom, yTo), paint)
                if (set.drawValues && v != 0f) {
                    // At the segment's outer end: beyond it when drawn above the bar, else inside.
                    paint.color = Color.BLACK
                    val baseline = if ((v > 0) == drawValueAboveBar) yTo - px(4f) else yTo + px(4f) + paint.textSize
                    canvas.drawText(plainNumber(v), x, baseline, paint)
                }
            }
        }
        canvas.restore()
        limitLines(false)

        if (xAxis.isEnabled && xAxis.drawLabels) {
            paint.color = xAxis.textColor
            paint.textSize = px(xAxis.textSize)
            paint.textAlign = Paint.Align.CENTER
            val metrics = paint.fontMetrics
            val baseline = if (bottomLabels) content.bottom + px(xAxis.yOffset) - metrics.ascent
            else content.top - px(xAxis.yOffset) - metrics.descent
            xValues.forEach {
                val label = xAxis.label(it)
                val half = paint.measureText(label) / 2
                var x = xPx(it)
                if (xAxis.avoidFirstLastClipping) x = x.coerceIn(content.left + half, max(content.left + half, content.right - half))
                canvas.drawText(label, x, baseline, paint)
            }
        }
        yAxes.filter { it.drawLabels }.forEach { axis ->
            paint.color = axis.textColor
            paint.textSize = px(axis.textSize)
            val left = axis === leftAxis
            paint.textAlign = if (left) Paint.Align.RIGHT else Paint.Align.LEFT
            val x = if (left) content.left - px(axis.xOffset) else content.right + px(axis.xOffset)
            val center = -(paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
            yValues.getValue(axis).forEach { canvas.drawText(axis.label(it), x, yPx(axis, it) + center + px(axis.yOffset), paint) }
        }
    }

    /**
     * Touch only scrolls here, while the library's chart also highlights the tapped bar by
     * default.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // While there is more to scroll to, the parents (e.g. a pager) leave the drag to the chart.
                parent?.requestDisallowInterceptTouchEvent(dragEnabled && xMax - xMin > xSpan)
            }
            MotionEvent.ACTION_MOVE -> if (dragEnabled && content.width() > 0f) {
                lowestVisibleX = (lowestVisibleX - (event.x - lastTouchX) / content.width() * xSpan)
                    .coerceIn(xMin, max(xMin, xMax - xSpan))
                lastTouchX = event.x
                invalidate()
            }
        }
        return true
    }
}
