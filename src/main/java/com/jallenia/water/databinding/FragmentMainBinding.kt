// Stand-in for the data-binding compiler's generated binding of layout/fragment_main.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.jallenia.water.R
import com.jallenia.water.view.weight.WaveLoadingView

/**
 * Binds the main page's views by id once at construction; a missing id or a mismatched view type
 * throws there.
 */
class FragmentMainBinding(root: View) : ViewDataBinding(root) {
    /**
     * waveLoadingView must be the custom WaveLoadingView in the layout, or building the binding
     * fails with a cast error.
     */
    val waveLoadingView: WaveLoadingView = root.findViewById(R.id.wave_loading_view)
    val tvTotalDrink: TextView = root.findViewById(R.id.tv_total_drink)
    val tvDrinkAmount: TextView = root.findViewById(R.id.tv_drink_amount)
    val tvTips: TextView = root.findViewById(R.id.tv_tips)
    val tvDrinkType: TextView = root.findViewById(R.id.tv_drink_type)
    val tvTarget: TextView = root.findViewById(R.id.tv_target)
    val rvHistory: RecyclerView = root.findViewById(R.id.rv_history)
    /**
     * ivDrink is typed ImageView, so an image can be set on it directly.
     */
    val ivDrink: ImageView = root.findViewById(R.id.iv_drink)
    /**
     * The four containers from here down are typed as plain View, so only View members are
     * reachable without a cast.
     */
    val layoutSelectedDrink: View = root.findViewById(R.id.layout_selected_drink)
    val layoutDrinkInfo: View = root.findViewById(R.id.layout_drink_info)
    val layoutNoDefault: View = root.findViewById(R.id.layout_no_default)
    val llDrink: View = root.findViewById(R.id.ll_drink)
}
