package com.jallenia.startover_lib.base

import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdBridge

/**
 * Plays a reward video, then calls back onReward.
 */
object BaseDialogHelper {
    /**
     * extra1/extra2: what these two slots carried is not given; the one caller passes null, and
     * they are not used.
     */
    @Suppress("UNUSED_PARAMETER")
    fun show(
        activity: FragmentActivity,
        needConfirm: Boolean,
        onFail: (() -> Unit)?,
        onReward: () -> Unit,
        extra1: Any?,
        extra2: Any?,
        showLoadingDialog: Boolean
    ) {
        SQAdBridge(activity).startRewardVideo(activity, onFail, needConfirm, showLoadingDialog, onReward)
    }
}
