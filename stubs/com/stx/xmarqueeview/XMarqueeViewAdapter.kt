// Stand-in for XMarqueeView (not served here): the adapter that creates and binds the marquee's item views.
package com.stx.xmarqueeview

import android.view.View

abstract class XMarqueeViewAdapter<T>(private val data: List<T>) {
    abstract fun onCreateView(parent: XMarqueeView): View

    abstract fun onBindView(parent: View?, view: View?, position: Int)

    fun getItemCount(): Int = data.size
}
