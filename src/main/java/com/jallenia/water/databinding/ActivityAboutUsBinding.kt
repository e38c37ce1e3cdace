// Stand-in for the data-binding compiler's generated binding of layout/activity_about_us.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R

class ActivityAboutUsBinding(root: View) : ViewDataBinding(root) {
    val topBar: View = root.findViewById(R.id.top_bar)
    val titleText: TextView = root.findViewById(R.id.title_text)
    val secondIcon: View = root.findViewById(R.id.second_icon)
    val appVersion: TextView = root.findViewById(R.id.app_version)
    val llQq: View = root.findViewById(R.id.ll_qq)
}
