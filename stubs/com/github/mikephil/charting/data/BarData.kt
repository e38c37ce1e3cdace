// Stand-in for MPAndroidChart (not served here): the stacked bar entries, their data set (colours, value labels) and the bar data (bar width).
package com.github.mikephil.charting.data

import android.graphics.Color

/** One bar at [x]; positive values stack up from 0, negative values stack down from 0. */
class BarEntry(val x: Float, val yVals: FloatArray)

class BarDataSet(val values: List<BarEntry>, label: String) {
    internal var colors = intArrayOf(Color.rgb(140, 234, 255))
    internal var drawValues = true

    /** Stack segment i takes colours[i % size]. */
    fun setColors(vararg colors: Int) {
        this.colors = colors
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}

class BarData(val dataSet: BarDataSet) {
    /** In x units. */
    internal var barWidth = 0.85f

    fun setBarWidth(width: Float) {
        barWidth = width
    }
}
