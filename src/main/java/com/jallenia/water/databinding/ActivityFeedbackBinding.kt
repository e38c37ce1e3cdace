// Stand-in for the data-binding compiler's generated binding of layout/activity_feedback.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R

class ActivityFeedbackBinding(root: View) : ViewDataBinding(root) {
    val etWechat: EditText = root.findViewById(R.id.et_wechat)
    val et: EditText = root.findViewById(R.id.et)
    val rlSubmit: RelativeLayout = root.findViewById(R.id.rl_submit)
    val backIcon: View = root.findViewById(R.id.back_icon)
    val titleText: TextView = root.findViewById(R.id.title_text)
}
