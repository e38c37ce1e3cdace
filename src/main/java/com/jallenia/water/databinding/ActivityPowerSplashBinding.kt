// Stand-in for the data-binding compiler's generated binding of layout/activity_power_splash.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding
import com.jallenia.water.R

class ActivityPowerSplashBinding(root: View) : ViewDataBinding(root) {
    val splashAdContainer: ViewGroup = root.findViewById(R.id.splash_ad_container)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
}
