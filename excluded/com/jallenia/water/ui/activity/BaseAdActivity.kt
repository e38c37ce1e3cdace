/*
 * Abstract activity base that switches the window to full screen before the parent onCreate runs,
 * and leaves onSetup to the parent.
 */
package com.jallenia.water.ui.activity

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel

abstract class BaseAdActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> :BaseActivity<VM, DB>(){
    override fun onSetup() {
        super.onSetup()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //全面屏
        switchFullScreen(true)
        super.onCreate(savedInstanceState)
    }
}
