/*
 * Gives activities a lazily created SQAdBridge to preload reward videos and then play them, as
 * LeaveDialog does.
 */
package com.jallenia.startover_lib.base

import androidx.appcompat.app.AppCompatActivity
import com.jallenia.ad.SQAdBridge

open class StartoverBaseActivity : AppCompatActivity() {
    private val adBridge by lazy { SQAdBridge(this) }

    fun preloadRewardVideo() {
        adBridge.prepareVideo(this)
    }

    fun showRewardVideo(action: () -> Unit, showLoadingDialog: Boolean) {
        // No onFail is passed, so a failed load calls nothing back.
        adBridge.startRewardVideo(this, showLoadingDialog = showLoadingDialog, onReward = action)
    }
}
