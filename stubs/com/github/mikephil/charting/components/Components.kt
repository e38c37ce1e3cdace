// Stand-in for MPAndroidChart (not served here): the chart components (axes, limit line, description, legend) keeping the settings the chart draws with.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IAxisValueFormatter

/** Sizes and offsets are in dp, as in the library. */
open class ComponentBase {
    internal var isEnabled = true
    internal var textColor = Color.BLACK
    internal var textSize = 10f
    internal var xOffset = 5f
    internal var yOffset = 5f

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTextSize(size: Float) {
        textSize = size
    }

    fun setXOffset(offset: Float) {
        xOffset = offset
    }
}

/** Not drawn by this stand-in. */
class Description : ComponentBase()

/** Not drawn by this stand-in. */
class Legend : ComponentBase()

class LimitLine(internal val limit: Float, internal val label: String) : ComponentBase() {
    internal var lineColor = Color.rgb(237, 91, 91)
    /**
     * The width is fixed at 2 dp in this stub, while the library's LimitLine also lets
     * setLineWidth change it.
     */
    internal val lineWidth = 2f

    fun setLineColor(color: Int) {
        lineColor = color
    }
}

abstract class AxisBase : ComponentBase() {
    internal var valueFormatter: IAxisValueFormatter? = null
    internal var labelCount = 6
    internal var granularityEnabled = false
    internal val granularity = 1f
    internal var drawAxisLine = true
    internal var axisLineColor = Color.GRAY
    internal var axisLineWidth = 1f
    internal var drawGridLines = true
    internal var drawLabels = true
    internal var drawLimitLinesBehindData = false
    internal var axisMaximum: Float? = null
    internal var axisMinimum: Float? = null
    internal val limitLines = ArrayList<LimitLine>()

    fun addLimitLine(limitLine: LimitLine?) {
        limitLine?.let { limitLines.add(it) }
    }

    fun removeLimitLine(limitLine: LimitLine) {
        limitLines.remove(limitLine)
    }

    fun setAxisLineColor(color: Int) {
        axisLineColor = color
    }

    fun setAxisLineWidth(width: Float) {
        axisLineWidth = width
    }

    /**
     * The count is kept as given, whereas the library clamps it to the range 2 to 25.
     */
    fun setLabelCount(count: Int) {
        labelCount = count
    }

    fun setAxisMaximum(max: Float) {
        axisMaximum = max
    }

    fun setAxisMinimum(min: Float) {
        axisMinimum = min
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setDrawLabels(enabled: Boolean) {
        drawLabels = enabled
    }

    fun setDrawLimitLinesBehindData(enabled: Boolean) {
        drawLimitLinesBehindData = enabled
    }

    /** Granularity 1. */
    fun setGranularityEnabled(enabled: Boolean) {
        granularityEnabled = enabled
    }

    fun setValueFormatter(formatter: IAxisValueFormatter?) {
        valueFormatter = formatter
    }

    internal fun label(value: Float): String = valueFormatter?.let { it.formatValue(value) ?: "" } ?: plainNumber(value)
}

class XAxis : AxisBase() {
    /**
     * Only these two positions exist in this stub, while the library's enum also has BOTH_SIDED,
     * TOP_INSIDE and BOTTOM_INSIDE.
     */
    enum class XAxisPosition { TOP, BOTTOM }

    internal var position = XAxisPosition.TOP
    internal var avoidFirstLastClipping = false

    init {
        yOffset = 4f
    }

    fun setPosition(pos: XAxisPosition) {
        position = pos
    }

    fun setAvoidFirstLastClipping(enabled: Boolean) {
        avoidFirstLastClipping = enabled
    }
}

class YAxis : AxisBase() {
    internal var drawZeroLine = false
    internal var zeroLineColor = Color.GRAY
    internal var zeroLineWidth = 1f

    init {
        yOffset = 0f
    }

    fun setDrawZeroLine(enabled: Boolean) {
        drawZeroLine = enabled
    }

    fun setZeroLineColor(color: Int) {
        zeroLineColor = color
    }

    fun setZeroLineWidth(width: Float) {
        zeroLineWidth = width
    }
}

/** The label of a value without a formatter: whole numbers without decimals, others with one. */
internal fun plainNumber(value: Float): String =
    if (value == value.toInt().toFloat()) value.toInt().toString() else String.format("%.1f", value)
