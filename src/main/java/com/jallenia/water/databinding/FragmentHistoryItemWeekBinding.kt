// Stand-in for the data-binding compiler's generated binding of layout/fragment_history_item_week.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.github.mikephil.charting.charts.BarChart
import com.jallenia.water.R

class FragmentHistoryItemWeekBinding(root: View) : ViewDataBinding(root) {
    val leftContainer: View = root.findViewById(R.id.left_container)
    val rightContainer: View = root.findViewById(R.id.right_container)
    val barChart: BarChart = root.findViewById(R.id.bar_chart)
    val titleText: TextView = root.findViewById(R.id.title_text)
}
