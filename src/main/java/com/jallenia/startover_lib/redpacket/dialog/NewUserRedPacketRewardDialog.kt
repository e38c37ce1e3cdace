/*
 * Shows a dialog that cannot be dismissed by back press or outside touch. When it opens, it awards
 * the current sign entry's amount and records it. It looks up the current entry in
 * RedPacketManager's sign list, applies a non-zero amount, shows that amount, and appends a dated
 * row to the saved reward history. A reward video is prepared through the ad bridge as the content
 * binds, and the continue button plays it. After the reward, it passes the RED_PACKET task to
 * TaskChainManager with false, dismisses and opens RedPacketActivity.
 */
package com.jallenia.startover_lib.redpacket.dialog

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jallenia.ad.SQAdBridge
import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.redpacket.RedPacketActivity
import com.jallenia.startover_lib.redpacket.RedPacketManager
import com.jallenia.startover_lib.redpacket.TimeUtil
import com.jallenia.startover_lib.repository.bean.RewardHistoryModel
import com.jallenia.startover_lib.taskchain.TaskType
import com.jallenia.water.dialog.QQClearDialog
import unnamed.ThemeConfig
import unnamed.TaskChainManager

class NewUserRedPacketRewardDialog : QQClearDialog {

    /**
     * With this constructor adBridge stays null, so the ?. calls below are skipped and the
     * continue button does nothing.
     */
    constructor()

    private var adBridge : SQAdBridge?= null
    /**
     * Both a null and a zero id from ThemeConfig count as unconfigured, so either one falls back
     * to the bundled layout.
     */
    constructor(fragmentManager: FragmentManager,adBridge: SQAdBridge) : super(
        // a configured layout id replaces the default layout
        if ((ThemeConfig.getInstance().newUserRedPacketRewardLayoutId() ?: 0) == 0) R.layout.dialog_new_user_red_packet_reward_layout
        else ThemeConfig.getInstance().newUserRedPacketRewardLayoutId()!!,
    ) {
        this.adBridge = adBridge
    }

    override fun bindContent(viewLayout: View) {
        // Only the two buttons can close this dialog, and each one reports to TaskChainManager
        // first.
        isCancelable = false
        viewLayout.findViewById<View>(R.id.bt_close_must_any).setOnClickListener {
            // Closing passes true for the RED_PACKET task, while the rewarded path below passes
            // false.
            TaskChainManager.getInstance().handleTask(viewLayout,this,TaskType.RED_PACKET,true)
            // The dialog stays on screen for 1000 ms after handleTask before it is dismissed.
            viewLayout.postDelayed({
                dismiss()
            },1000)
        }
        val tvAwardMoney = viewLayout.findViewById<TextView>(R.id.tv_award_money_must_tv)

        val signList = RedPacketManager.getSignList()
        val currentSign = RedPacketManager.findCurrentSign(signList)
        currentSign?.let {
            val awardSize =  RedPacketManager.getCurrentSignMoney(signList)
            // A zero amount leaves the text view as the layout set it and writes nothing to
            // history.
            if (awardSize != 0.0) {
                // The sign is applied before the amount is shown and recorded, so all three use
                // the same awardSize.
                RedPacketManager.applySign(awardSize,currentSign,signList)
                tvAwardMoney.text = RedPacketManager.formatMoney(awardSize)
                // The row is appended to the stored history. Its amount goes through
                // formatRewardAmount, not formatMoney.
                val rewardHistory = RedPacketManager.getRewardHistory() ?: arrayListOf()
                rewardHistory.add(
                    RewardHistoryModel(
                        TimeUtil.currentDateText(),
                        RedPacketManager.formatRewardAmount(awardSize)
                    )
                )
                // The whole list is saved back, so a missing history ends up saved as a single-row
                // list.
                RedPacketManager.saveRewardHistory(rewardHistory)
            }
        }

        // The video is prepared at bind time so that it can already be loading before continue is
        // tapped.
        adBridge?.prepareVideo(requireActivity())

        val btContinue = viewLayout.findViewById<View>(R.id.bt_continue_must_any)
        btContinue.setOnClickListener {
            adBridge?.startRewardVideo(requireActivity(), onReward = {
                TaskChainManager.getInstance().handleTask(viewLayout,this,TaskType.RED_PACKET,false)
                dismiss()
                requireContext().startActivity(Intent(requireContext(),RedPacketActivity::class.java))
            }, showLoadingDialog = true)
        }
    }

    companion object {

        fun show(fragmentManager: FragmentManager, adBridge: SQAdBridge) {
            // The class's simple name is the fragment tag.
            NewUserRedPacketRewardDialog(fragmentManager, adBridge).show(
                fragmentManager, NewUserRedPacketRewardDialog::class.java.simpleName
            )
        }
    }
}
