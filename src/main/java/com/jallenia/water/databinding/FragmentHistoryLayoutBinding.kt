// Stand-in for the data-binding compiler's generated binding of layout/fragment_history_layout.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R
import com.jallenia.water.view.weight.HistoryProgressView

/**
 * Binds the history page's views by id at construction; a missing id or a wrong view type throws
 * there.
 */
class FragmentHistoryLayoutBinding(root: View) : ViewDataBinding(root) {
    /**
     * layoutContent and emptyView are typed as plain View, so only View members are reachable
     * without a cast.
     */
    val layoutContent: View = root.findViewById(R.id.layout_content)
    val tvDay: TextView = root.findViewById(R.id.tv_day)
    val tvWeek: TextView = root.findViewById(R.id.tv_week)
    val tvMonth: TextView = root.findViewById(R.id.tv_month)
    val emptyView: View = root.findViewById(R.id.empty_view)
    /**
     * progressView must be a HistoryProgressView in the layout, or the cast fails when the binding
     * is built.
     */
    val progressView: HistoryProgressView = root.findViewById(R.id.progress_view)
    /**
     * The seven statistic fields from here down are TextViews, so their text can be set without
     * casting.
     */
    val tvTotalWater: TextView = root.findViewById(R.id.tv_total_water)
    val tvCupCount: TextView = root.findViewById(R.id.tv_cup_count)
    val tvDrinkDays: TextView = root.findViewById(R.id.tv_drink_days)
    val tvMaxWater: TextView = root.findViewById(R.id.tv_max_water)
    val tvAverageWater: TextView = root.findViewById(R.id.tv_average_water)
    val tvStandardDays: TextView = root.findViewById(R.id.tv_standard_days)
    val tvSignDays: TextView = root.findViewById(R.id.tv_sign_days)
}
