/*
 * Shows a sign-in award dialog with three amounts the caller computed: the award, the current
 * total and the remaining difference, each run through formatMoney. The host activity preloads its
 * reward video when the content binds. The continue button is throttled to 2000 ms. On each tap it
 * reads the current sign entry again and stops with a toast when that entry has 10 or more
 * sign-ins or there is no current entry. Otherwise the activity plays the reward video, and when
 * the video's action runs, the dialog is dismissed and then openRedCallback is invoked.
 */
package com.jallenia.startover_lib.redpacket.dialog

import android.view.View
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
 * 签到 - 红包类型对话框
 */
class SignAwardDialog : QQClearDialog {

    /**
     * These defaults apply when the no-argument constructor is used: zero amounts and a callback
     * that does nothing.
     */
    private var openRedCallback : () -> Unit = {}
    private var awardSize : Double = 0.00
    private var differenceMoney : Double = 0.0
    private var currentTotalMoney : Double = 0.0
    /**
     * When activity is null, the preload is skipped and a tap that passes the count check does
     * nothing.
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
        if ((ThemeConfig.getInstance().signAwardLayoutId() ?: 0) == 0) R.layout.dialog_sign_award_layout
        else ThemeConfig.getInstance().signAwardLayoutId()!!,
    ) {
        this.currentTotalMoney = currentTotalMoney
        this.awardSize = awardSize
        this.differenceMoney = differenceMoney
        this.openRedCallback = openRedCallback
        this.activity = activity
    }

    override fun bindContent(viewLayout: View) {
        viewLayout.findViewById<View>(R.id.bt_close_must_any).setOnClickListener {
            dismiss()
        }
        val tvAwardSize = viewLayout.findViewById<TextView>(R.id.tv_award_size_must_tv)
        val tvCurrentTotal = viewLayout.findViewById<TextView>(R.id.tv_current_total_money_must_tv)
        val tvDifferenceMoney = viewLayout.findViewById<TextView>(R.id.tv_difference_size_must_tv)

        tvAwardSize.text = RedPacketManager.formatMoney(awardSize)
        tvCurrentTotal.text = RedPacketManager.formatMoney(currentTotalMoney)
        tvDifferenceMoney.text = RedPacketManager.formatMoney(differenceMoney)

        activity?.preloadRewardVideo()

        val btContinue = viewLayout.findViewById<View>(R.id.bt_continue_must_any)
        btContinue.throttleClick(2000L){
            // The sign list is reloaded on every tap, so the count reflects the stored state at
            // that moment rather than when the dialog opened.
            val signCount = RedPacketManager.findCurrentSign(RedPacketManager.getSignList())?.signCount
            // daily limit of earning attempts; after the 7 days (no current entry) none are left
            if ((signCount ?: 10) >= 10){
                // For example, a signCount of 9 goes on to the video, while 10, 12 or a missing
                // entry (treated as 10) end here.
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
            // Only an activity is needed, because its supportFragmentManager hosts the dialog
            // under the class's simple name.
            SignAwardDialog(
                activity,
                awardSize,
                currentTotalMoney,
                differenceMoney,
                openRedCallback
            ).show(activity.supportFragmentManager, SignAwardDialog::class.java.simpleName)
        }
    }
}
