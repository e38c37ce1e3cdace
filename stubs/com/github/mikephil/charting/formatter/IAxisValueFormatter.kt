// Stand-in for MPAndroidChart (not served here): the formatter that turns an axis value into its label.
package com.github.mikephil.charting.formatter

interface IAxisValueFormatter {
    fun formatValue(value: Float): String?
}
