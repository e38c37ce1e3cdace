/*
 * Shows an about screen with a title and a version label. The top bar's back control goes through
 * onBackPressed, while the second icon calls finish directly. A throttled tap on the QQ row copies
 * a string resource to the clipboard and toasts a confirmation.
 */
package com.jallenia.water.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.databinding.ActivityAboutUsBinding
import unnamed.AppVersionInfo
import unnamed.ToastHelper
import unnamed.throttleClick

class AboutUsActivity : BaseActivity<BaseViewModel<*>, ActivityAboutUsBinding>() {
    override fun initView() {
        mDataBinding.topBar.findViewById<View>(2132148605).setOnClickListener {
            goBack()
        }
        mDataBinding.titleText.text = "关于我们"
        mDataBinding.secondIcon.setOnClickListener {
            closeScreen()
        }
        // Joins version name and channel, so name 1.2.0 and channel store give v1.2.0-store.
        mDataBinding.appVersion.text = "v${AppVersionInfo.getVersionNameValue()}-${AppVersionInfo.getChannelValue()}"
        mDataBinding.llQq.throttleClick {
            var data = resources.getString(2132672835)
            copyText(this, data)
            ToastHelper.showToast("复制成功")
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun closeScreen() {
        finish()
    }

    override fun initDataObserver() {

    }

    override fun getLayoutId(): Int {
        return 2132344860
    }

    fun copyText(context: Context, text: String) {
        // The safe cast leaves clipboard null when the service is not a ClipboardManager, and then
        // nothing is copied.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("Label", text)
        clipboard?.setPrimaryClip(clip)
    }
}
