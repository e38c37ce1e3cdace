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

    /** setEnabled */
    fun g(enabled: Boolean) {
        isEnabled = enabled
    }

    /** setTextColor */
    fun h(color: Int) {
        textColor = color
    }

    /** setTextSize */
    fun i(size: Float) {
        textSize = size
    }

    /** setXOffset */
    fun j(offset: Float) {
        xOffset = offset
    }
}

/** Not drawn by this stand-in. */
class Description : ComponentBase()

/** Not drawn by this stand-in. */
class Legend : ComponentBase()

class LimitLine(internal val limit: Float, internal val label: String) : ComponentBase() {
    internal var lineColor = Color.rgb(237, 91, 91)
    internal val lineWidth = 2f

    /** setLineColor */
    fun r(color: Int) {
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

    /** addLimitLine */
    fun k(limitLine: LimitLine?) {
        limitLine?.let { limitLines.add(it) }
    }

    /** removeLimitLine */
    fun G(limitLine: LimitLine) {
        limitLines.remove(limitLine)
    }

    /** setAxisLineColor */
    fun H(color: Int) {
        axisLineColor = color
    }

    /** setAxisLineWidth */
    fun I(width: Float) {
        axisLineWidth = width
    }

    /** setLabelCount */
    fun J(count: Int) {
        labelCount = count
    }

    /** setAxisMaximum */
    fun J(max: Float) {
        axisMaximum = max
    }

    /** setAxisMinimum */
    fun K(min: Float) {
        axisMinimum = min
    }

    /** setDrawAxisLine */
    fun L(enabled: Boolean) {
        drawAxisLine = enabled
    }

    /** setDrawGridLines */
    fun M(enabled: Boolean) {
        drawGridLines = enabled
    }

    /** setDrawLabels */
    fun N(enabled: Boolean) {
        drawLabels = enabled
    }

    /** setDrawLimitLinesBehindData */
    fun O(enabled: Boolean) {
        drawLimitLinesBehindData = enabled
    }

    /** setGranularityEnabled (granularity 1) */
    fun P(enabled: Boolean) {
        granularityEnabled = enabled
    }

    /** setValueFormatter */
    fun S(formatter: IAxisValueFormatter?) {
        valueFormatter = formatter
    }

    internal fun label(value: Float): String = valueFormatter?.let { it.formatValue(value) ?: "" } ?: plainNumber(value)
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    internal var position = XAxisPosition.TOP
    internal var avoidFirstLastClipping = false

    init {
        yOffset = 4f
    }

    fun setPosition(pos: XAxisPosition) {
        position = pos
    }

    /** setAvoidFirstLastClipping */
    fun W(enabled: Boolean) {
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

    /** setDrawZeroLine */
    fun i0(enabled: Boolean) {
        drawZeroLine = enabled
    }

    /** setZeroLineColor */
    fun j0(color: Int) {
        zeroLineColor = color
    }

    /** setZeroLineWidth */
    fun k0(width: Float) {
        zeroLineWidth = width
    }
}

/** The label of a value without a formatter: whole numbers without decimals, others with one. */
internal fun plainNumber(value: Float): String =
    if (value == value.toInt().toFloat()) value.toInt().toString() else String.format("%.1f", value)
