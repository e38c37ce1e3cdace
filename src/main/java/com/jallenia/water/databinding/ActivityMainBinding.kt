// Stand-in for the data-binding compiler's generated binding of layout/activity_main.xml (not run here): the views the code reads.
package com.jallenia.water.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jallenia.water.R

class ActivityMainBinding(root: View) : ViewDataBinding(root) {
    val ivRed: View = root.findViewById(R.id.iv_red)
    val pager: ViewPager2 = root.findViewById(R.id.pager)
    val bottomNav: BottomNavigationView = root.findViewById(R.id.bottom_nav)
}
