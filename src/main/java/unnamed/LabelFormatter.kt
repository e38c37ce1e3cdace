package unnamed

import com.github.mikephil.charting.formatter.IAxisValueFormatter

interface LabelFormatter : IAxisValueFormatter
