// Stand-in for the data-binding compiler's generated binding of layout/fragment_history_item_day_layout.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.water.R

/**
 * Each view is looked up once by id in the constructor; a missing id or a view of another type
 * throws there, not at first use.
 */
class FragmentHistoryItemDayLayoutBinding(root: View) : ViewDataBinding(root) {
    /**
     * rvDayList is typed RecyclerView, so its adapter and layout manager can be set without a
     * cast.
     */
    val rvDayList: RecyclerView = root.findViewById(R.id.rv_day_list)
    val butSelectAll: View = root.findViewById(R.id.but_select_all)
    val llDayContainer: ViewGroup = root.findViewById(R.id.ll_day_container)
    /**
     * The seven day buttons are typed TextView, so their text is reachable without a cast;
     * butSelectAll and llDayContainer stay plain views.
     */
    val butSelectDayOne: TextView = root.findViewById(R.id.but_select_day_one)
    val butSelectDayTwo: TextView = root.findViewById(R.id.but_select_day_two)
    val butSelectDayThree: TextView = root.findViewById(R.id.but_select_day_three)
    val butSelectDayFour: TextView = root.findViewById(R.id.but_select_day_four)
    val butSelectDayFive: TextView = root.findViewById(R.id.but_select_day_five)
    val butSelectDaySix: TextView = root.findViewById(R.id.but_select_day_six)
    val butSelectDayDay: TextView = root.findViewById(R.id.but_select_day_day)
    val tvDate: TextView = root.findViewById(R.id.tv_date)
}
