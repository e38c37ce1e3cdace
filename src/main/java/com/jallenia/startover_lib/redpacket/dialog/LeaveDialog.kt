package com.jallenia.startover_lib.redpacket.dialog

import android.view.View
import android.widget.TextView
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.base.StartoverBaseActivity
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.water.dialog.QQClearDialog

/**
 * 离开挽留对话框: "keep" dismisses, "leave" finishes the activity.
 */
class LeaveDialog : QQClearDialog {

    private var remainMoney : Double = 0.0

    /**
     * Used on framework recreation.
     */
    constructor()

    constructor(remainMoney : Double) : super(R.layout.dialog_leave_layout) {
        this.remainMoney = remainMoney
    }

    override fun bindContent(viewLayout: View) {
        viewLayout.findViewById<TextView>(R.id.tv_difference_money_must_tv).text =
            getString(R.string.leave_dialog_txt, RedPacketManager.formatMoney(remainMoney))
        viewLayout.findViewById<View>(R.id.bt_keep_must_any).setOnClickListener {
            dismiss()
        }
        viewLayout.findViewById<View>(R.id.bt_leave_must_any).setOnClickListener {
            dismiss()
            requireActivity().finish()
        }
    }

    companion object {

        /**
         * todaySign, currentProgress and onContinue are what RedPacketActivity passes, as to the
         * other sign dialogs; neither button signs, so they are not used.
         */
        @Suppress("UNUSED_PARAMETER")
        fun show(
            activity : StartoverBaseActivity,
            todaySign : Double,
            currentProgress : Double,
            remainMoney : Double,
            onContinue : () -> Unit
        ) {
            LeaveDialog(remainMoney)
                .show(activity.supportFragmentManager, LeaveDialog::class.java.simpleName)
        }
    }
}
