// Stand-in for the data-binding compiler's generated binding of layout/fragment_user.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R

class FragmentUserBinding(root: View) : ViewDataBinding(root) {
    val includeTitle: View = root.findViewById(R.id.include_title)
    val llUserAbout: View = root.findViewById(R.id.ll_user_about)
    val llUserPrivate: View = root.findViewById(R.id.ll_user_private)
    val llUserLicense: View = root.findViewById(R.id.ll_user_license)
    val llUserFeedback: View = root.findViewById(R.id.ll_user_feedback)
    val adContainer: ViewGroup = root.findViewById(R.id.ad_container)
}
