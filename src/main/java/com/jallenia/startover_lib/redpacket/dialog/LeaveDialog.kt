package com.jallenia.startover_lib.redpacket.dialog

import android.view.View
import android.widget.TextView
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.base.StartoverBaseActivity
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.water.dialog.QQClearDialog

/**
 * 离开挽留对话框: "keep" (继续赚钱) shows the reward video, then dismisses and continues signing;
 * "leave" finishes the activity.
 */
class LeaveDialog : QQClearDialog {

    private var remainMoney : Double = 0.0
    private var onContinue : () -> Unit = {}
    private var activity : StartoverBaseActivity? = null

    /**
     * Used on framework recreation. activity stays null, so keep never shows a video.
     */
    constructor()

    constructor(activity : StartoverBaseActivity, remainMoney : Double, onContinue : () -> Unit) : super(R.layout.dialog_leave_layout) {
        this.activity = activity
        this.remainMoney = remainMoney
        this.onContinue = onContinue
    }

    override fun bindContent(viewLayout: View) {
        viewLayout.findViewById<TextView>(R.id.tv_difference_money_must_tv).text =
            getString(R.string.leave_dialog_txt, RedPacketManager.formatMoney(remainMoney))
        activity?.preloadRewardVideo()
        viewLayout.findViewById<View>(R.id.bt_keep_must_any).setOnClickListener {
            activity?.showRewardVideo(action = {
                dismiss()
                onContinue.invoke()
            }, showLoadingDialog = true)
        }
        viewLayout.findViewById<View>(R.id.bt_leave_must_any).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
    }

    companion object {

        /**
         * todaySign and currentProgress are what RedPacketActivity passes, as to the other sign
         * dialogs; the dialog shows only remainMoney.
         */
        @Suppress("UNUSED_PARAMETER")
        fun show(
            activity : StartoverBaseActivity,
            todaySign : Double,
            currentProgress : Double,
            remainMoney : Double,
            onContinue : () -> Unit
        ) {
            LeaveDialog(activity, remainMoney, onContinue)
                .show(activity.supportFragmentManager, LeaveDialog::class.java.simpleName)
        }
    }
}
