// Stand-in for the data-binding compiler's generated binding of layout/fragment_temp_layout.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R

class FragmentTempLayoutBinding(root: View) : ViewDataBinding(root) {
    val tvTemperature: TextView = root.findViewById(R.id.tv_temperature)
}
