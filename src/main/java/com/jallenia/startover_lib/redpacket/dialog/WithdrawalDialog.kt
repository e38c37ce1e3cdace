/*
 * Shows a withdrawal-progress dialog. Both the progress bar and the remaining amount are read from
 * RedPacketManager.getProgress when the content binds. The remaining amount is 100 minus the
 * progress, run through formatMoney and placed into the sign_dialog_txt_20 string. The host
 * activity preloads a reward video. The throttled continue button applies the same daily check as
 * the sign dialog: 10 or more sign-ins, or no current entry, shows a toast. Otherwise the activity
 * plays the video, then the dialog is dismissed and openRedCallback is invoked.
 */
package com.jallenia.startover_lib.redpacket.dialog

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.base.StartoverBaseActivity
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.water.dialog.QQClearDialog
import unnamed.throttleClick
import unnamed.ThemeConfig

/**
 * 提现对话框
 */
class WithdrawalDialog : QQClearDialog {

    private var openRedCallback : () -> Unit = {}
    /**
     * When activity is null, the preload and the video are skipped.
     */
    private var activity : StartoverBaseActivity? = null

    constructor()

    constructor(
        activity : StartoverBaseActivity,
        awardSize : Double,
        currentTotalMoney : Double,
        differenceMoney : Double,
        openRedCallback : () -> Unit
    ) : super(
        // a configured layout id replaces the default layout
        if ((ThemeConfig.getInstance().withdrawalLayoutId() ?: 0) == 0) R.layout.dialog_withdrawal_layout
        else ThemeConfig.getInstance().withdrawalLayoutId()!!,
    ) {
        this.openRedCallback = openRedCallback
        this.activity = activity
    }

    override fun bindContent(viewLayout: View) {
        viewLayout.findViewById<View>(R.id.bt_close_must_any).setOnClickListener {
            dismiss()
        }
        val tvDifferenceMoney = viewLayout.findViewById<TextView>(R.id.tv_difference_money_must_tv)
        val progressBar = viewLayout.findViewById<ProgressBar>(R.id.progress_must_pb)

        // For a progress of 62.5, the string receives formatMoney(37.5). If context is null, the
        // text is set to null.
        tvDifferenceMoney.text = context?.resources?.getString(R.string.sign_dialog_txt_20)
            ?.format(RedPacketManager.formatMoney(100-RedPacketManager.getProgress()))

        // toInt truncates toward zero, so 62.5 shows as 62 on the bar.
        progressBar.progress = RedPacketManager.getProgress().toInt()

        activity?.preloadRewardVideo()

        val btContinue = viewLayout.findViewById<View>(R.id.bt_continue_must_any)
        btContinue.throttleClick(2000L){
            // The sign list is read again on every tap rather than cached when the dialog opens.
            val signCount = RedPacketManager.findCurrentSign(RedPacketManager.getSignList())?.signCount
            // daily limit of earning attempts; after the 7 days (no current entry) none are left
            if ((signCount ?: 10) >= 10){
                // A signCount of 9 passes to the video, while 10 or a missing entry ends here.
                Toast.makeText(context,"当天赚钱次数已经用光了，请明天再来~",Toast.LENGTH_SHORT).show()
                return@throttleClick
            }
            activity?.let { act ->
                act.showRewardVideo(action = {
                    dismiss()
                    openRedCallback.invoke()
                }, showLoadingDialog = true)
            }
        }
    }

    companion object {

        fun show(
            activity : StartoverBaseActivity,
            awardSize : Double,
            currentTotalMoney : Double,
            differenceMoney : Double,
            openRedCallback : () -> Unit
        ) {
            // The dialog is attached through the activity's supportFragmentManager under the
            // class's simple name.
            WithdrawalDialog(
                activity,
                awardSize,
                currentTotalMoney,
                differenceMoney,
                openRedCallback
            ).show(activity.supportFragmentManager, WithdrawalDialog::class.java.simpleName)
        }
    }
}
