/*
 * Drives several sign-in and red-packet dialogs from one class: the layout id given to the
 * constructor picks which branch of onBindView wires up the inflated view. The new-user dialog
 * plays a reward video and then opens the new-user packet dialog. That dialog credits today's
 * record and can open RedPacketActivity. The award and delay dialogs start a reward video only
 * while today's count is below 10. After the ad, the award dialog credits today's record, reports
 * the totals through signCallback and shows a fresh award dialog filled in through setAwardData,
 * which has to run before show because onBindView reads those fields while binding.
 */
package com.jallenia.sign_utils.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jallenia.ad.SQAdBridge
import com.jallenia.sign_utils.R
import com.jallenia.sign_utils.activity.RedPacketActivity
import com.didichuxing.doraemonkit.util.TimeUtils
import com.didichuxing.doraemonkit.util.ToastUtils
import unnamed.SignManager
import unnamed.SignReward
import unnamed.clickWithThrottle

class SignViewDialog : QQClearDialog {
    private val fragmentTag = "tag"
    private var activity: AppCompatActivity? = null
    private var adBridge: SQAdBridge? = null
    /**
     * Compared against layout resource ids in onBindView; -1 matches none of them, so only the
     * branch for a real layout id does any wiring.
     */
    private var layoutId: Int = -1

    /**
     * These three figures are shown by the award layout. differenceValue is also shown by the
     * leave layout. All stay 0.0 unless setAwardData runs before the dialog is bound.
     */
    private var awardAmount = 0.0
    private var packetValue = 0.0
    private var differenceValue = 0.0
    /**
     * Receives (award, packet total, remaining to 100) after an award ad, or (0.0, 0.0, 0.0) after
     * a delay-dialog ad.
     */
    private var signCallback: ((Double, Double, Double) -> Unit)? = null
    /**
     * Guards the ad-completion callbacks, so only the first invocation on this instance dismisses
     * it and opens the follow-up dialog.
     */
    private var rewardStarted = false
    private var awardStarted = false

    constructor(mActivity: AppCompatActivity, dialogLayout: Int) : super(dialogLayout) {
        this.activity = mActivity
        // The ad bridge is built here only, so a dialog made with the no-argument constructor has
        // none and starts no ads.
        this.adBridge = SQAdBridge(mActivity)
        this.layoutId = dialogLayout
    }

    /**
     * With this constructor activity stays null, so onBindView returns right after super and
     * attaches no listeners.
     */
    constructor()

    override fun onBindView(viewLayout: View) {
        super.onBindView(viewLayout)
        if (activity == null) {
            return
        }
        // Captured once as non-null for the ad calls; later code still reads the field with !!.
        val act = activity!!

        if (layoutId == R.layout.dialog_sign_new_user_layout) {
            // 新用户引导弹窗
            setDialogCancelable(false)
            viewLayout.findViewById<View>(R.id.but_close_dialog).setOnClickListener {
                exitCallback?.invoke(viewLayout, this)
            }
            
            val butSignNewUser = viewLayout.findViewById<View>(R.id.but_sign_new_user)
            butSignNewUser.clickWithThrottle(2000) {
                adBridge?.startRewardVideo(act) {
                    if (!rewardStarted) {
                        rewardStarted = true
                        dismiss()
                        // The follow-up packet dialog inherits this dialog's exit callback, so
                        // closing either one reaches the same handler.
                        SignViewDialog(activity!!, R.layout.dialog_sign_new_user_packet_layout).apply {
                            this@SignViewDialog.exitCallback?.let { setExitCallback(it) }
                            show(activity!!.supportFragmentManager, "newUser")
                        }
                    }
                }
            }
            
            // Starts the endless pulse on the sign button as soon as the view is bound.
            butSignNewUser.playScaleAnimation()

        } else if (layoutId == R.layout.dialog_sign_new_user_packet_layout) {
            // 新用户红包展示弹窗
            setDialogCancelable(false)
            viewLayout.findViewById<View>(R.id.but_close_dialog).setOnClickListener {
                exitCallback?.invoke(viewLayout, this)
            }
            
            val tvDialogSignPacket = viewLayout.findViewById<TextView>(R.id.tv_dialog_sign_packet)
            val textSize = tvDialogSignPacket.paint.textSize
            // A vertical gradient from y=0 to y=textSize runs over roughly one line of glyphs.
            // CLAMP repeats the end colors beyond that band.
            tvDialogSignPacket.paint.shader = LinearGradient(
                0F,
                0F,
                0F,
                textSize,
                Color.parseColor("#FFAA2A"),
                Color.parseColor("#FF5601"),
                Shader.TileMode.CLAMP
            )
            // Forces a redraw, because swapping the paint's shader alone does not repaint the
            // view.
            tvDialogSignPacket.invalidate()
            viewLayout.findViewById<TextView>(R.id.tv_dialog_sign_val_packet).apply {
                val signManager = SignManager
                // If no records load, no today record exists, or the computed reward is exactly
                // 0.0, nothing is saved and the text view keeps its layout text.
                signManager.loadRecords()?.let { records ->
                    val todayRecord = signManager.getTodayRecord(records)
                    if (todayRecord != null) {
                        val reward = signManager.calculateTodayValue(records)
                        if (reward != 0.0) {
                            // The record is marked signed, counted and credited, and saved before
                            // the amount is displayed, so the stored total already includes this
                            // reward.
                            todayRecord.signed = true
                            todayRecord.count += 1
                            todayRecord.amount += reward
                            signManager.saveRecords(records)
                            text = signManager.formatMoney(reward)
                            // Logs this credit as a single reward entry, timestamped now and using
                            // the amount from calculateRewardAmount rather than the raw reward.
                            signManager.saveRewards(
                                arrayListOf(
                                    SignReward(
                                        R.mipmap.ic_reward_first,
                                        activity!!.getString(R.string.app_name) + "送现金",
                                        TimeUtils.getNowString(),
                                        signManager.calculateRewardAmount(reward)
                                    )
                                )
                            )
                        }
                    }
                }
            }
            viewLayout.findViewById<View>(R.id.but_dialog_sign_val_packet).setOnClickListener {
                dismiss()
                activity!!.startActivity(Intent(activity, RedPacketActivity::class.java))
            }

        } else if (layoutId == R.layout.dialog_sign_award_layout) {
            // 签到奖励弹窗
            viewLayout.findViewById<View>(R.id.but_close_dialog).setOnClickListener {
                dismiss()
            }
            val tvSignAwardSize = viewLayout.findViewById<TextView>(R.id.tv_sign_award_size)
            val tvDialogSignValPacket =
                viewLayout.findViewById<TextView>(R.id.tv_dialog_sign_val_packet)
            val tvSignAwardDifferenceSize =
                viewLayout.findViewById<TextView>(R.id.tv_sign_award_difference_size)
            tvSignAwardSize.text = SignManager.formatMoney(awardAmount)
            tvDialogSignValPacket.text = SignManager.formatMoney(packetValue)
            tvSignAwardDifferenceSize.text = SignManager.formatMoney(differenceValue)
            // This listener replaces the one set just above on the same view, so closing the award
            // dialog both dismisses it and, inside RedPacketActivity, calls S().
            viewLayout.findViewById<ImageView>(R.id.but_close_dialog).setOnClickListener {
                dismiss()
                if (activity is RedPacketActivity) {
                    val redPacketActivity = activity as RedPacketActivity
                    redPacketActivity.S()
                }
            }
            viewLayout.findViewById<View>(R.id.but_dialog_sign_val_packet).clickWithThrottle(
                timeWindow = 2000
            ) {
                // A null load becomes an empty list, so the daily-cap check still runs. For
                // example, count 9 lets the ad start, while count 10 or a missing today record
                // shows the toast.
                val records = SignManager.loadRecords() ?: arrayListOf()
                val todayRecord = SignManager.getTodayRecord(records)
                val count = todayRecord?.count
                // Daily cap: once today's count reaches 10, or there is no record for today, no
                // ad is started and nothing is credited.
                if ((count ?: 10) >= 10) {
                    ToastUtils.s("当天赚钱次数已经用光了，请明天再来~")
                    return@clickWithThrottle
                }
                adBridge?.startRewardVideo(act) {
                    if (!awardStarted) {
                        awardStarted = true
                        // Dismisses before the replacement award dialog is shown, so the two
                        // dialogs never stack.
                        dismiss()

                        // These locals shadow the fields, so this instance's figures stay
                        // unchanged. If records fail to load, no today record exists, or the
                        // reward is 0.0, all three stay 0.0 and are still passed on.
                        var awardAmount = 0.0
                        var packetValue = 0.0
                        var differenceValue = 0.0
                        
                        SignManager.loadRecords()?.let { records ->
                            SignManager.getTodayRecord(records)?.let { todayRecord ->
                                awardAmount = SignManager.calculateTodayValue(records)
                                if (awardAmount != 0.0) {
                                    // 第一步：保存信息
                                    todayRecord.signed = true
                                    todayRecord.count += 1
                                    todayRecord.amount += awardAmount
                                    SignManager.saveRecords(records)
                                    
                                    // 第二步：计算选择红包奖励的信息
                                    records.forEach { record ->
                                        packetValue += record.amount
                                    }
                                    // 剩余金额 = 目标金额（100元）- 抽到红包的金额
                                    differenceValue = 100 - packetValue
                                }
                            }
                        }
                        
                        signCallback?.invoke(awardAmount, packetValue, differenceValue)
                        
                        // setAwardData must run before show, because the new dialog reads these
                        // figures in its own onBindView.
                        SignViewDialog(activity!!, R.layout.dialog_sign_award_layout).apply {
                            setAwardData(awardAmount, packetValue, differenceValue, this@SignViewDialog.signCallback)
                            show(activity!!.supportFragmentManager, "newAwards")
                        }
                        if (activity is RedPacketActivity) {
                            val redPacketActivity = activity as RedPacketActivity
                            redPacketActivity.S()
                        }
                    }
                }

            }
        } else if (layoutId == R.layout.dialog_sign_leave_layout) {
            // 退出弹窗
            viewLayout.findViewById<View>(R.id.but_close_dialog).setOnClickListener {
                dismiss()
            }
            viewLayout.findViewById<TextView>(R.id.tv_sign_leave_val).text =
                SignManager.formatMoney(differenceValue)
            viewLayout.findViewById<View>(R.id.but_sign_leave_back).setOnClickListener {
                dismiss()
                // Leaving through this button finishes the host activity as well, while the behind
                // button only closes the dialog.
                activity!!.finish()
            }
            viewLayout.findViewById<View>(R.id.but_sign_leave_behind).setOnClickListener {
                dismiss()
            }

        } else if (layoutId == R.layout.dialog_sign_delay_layout) {
            // 延时弹窗
            viewLayout.findViewById<View>(R.id.but_close_dialog).setOnClickListener {
                dismiss()
            }
            val tvText = viewLayout.findViewById<TextView>(R.id.progress_delay_val)
            val progressBar = viewLayout.findViewById<CircularProgressBar>(R.id.progress_delay)
            tvText.text = String.format(
                activity!!.getString(R.string.sign_dialog_txt_20),
                SignManager.formatMoney(100 - SignManager.getProgress())
            )
            progressBar.setProgress(SignManager.getProgress().toInt())
            viewLayout.findViewById<View>(R.id.but_dialog_sign_val_packet).clickWithThrottle(
                timeWindow = 2000
            ) {
                val records = SignManager.loadRecords() ?: arrayListOf()
                val todayRecord = SignManager.getTodayRecord(records)
                val count = todayRecord?.count
                // no record for today counts as the cap reached
                if ((count ?: 10) >= 10) {
                    ToastUtils.s("当天赚钱次数已经用光了，请明天再来~")
                    return@clickWithThrottle
                }
                // This ad callback has no started flag, so every invocation dismisses and reports
                // zeros through signCallback.
                adBridge?.startRewardVideo(act) {
                    dismiss()
                    signCallback?.invoke(0.0, 0.0, 0.0)
                    if (activity is RedPacketActivity) {
                        val redPacketActivity = activity as RedPacketActivity
                        redPacketActivity.S()
                    }
                }
            }
        }
    }

    /**
     * Read only when a close button is clicked, so it can be set before or after show.
     */
    fun setExitCallback(onExit: (View, SignViewDialog) -> Unit) {
        exitCallback = onExit
    }

    private var exitCallback: ((View, SignViewDialog) -> Unit)? = null
    /**
     * Stores the figures and callback that the award and leave layouts read while binding, so call
     * it before show.
     */
    fun setAwardData(
        awardAmount: Double,
        packetValue: Double,
        differenceValue: Double,
        callback: ((Double, Double, Double) -> Unit)?
    ) {
        this.awardAmount = awardAmount
        this.packetValue = packetValue
        this.differenceValue = differenceValue
        this.signCallback = callback
    }

    /**
     * Scales the view from 1 to 1.2 and back over 1000 ms on both axes at once, repeating without
     * end. Nothing in this class cancels it.
     */
    private fun View.playScaleAnimation() {
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f)
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f)
        val set = AnimatorSet()

        // Set the duration and repeat count for both animations
        val duration = 1000L
        scaleX.apply {
            this.duration = duration
            repeatCount = ValueAnimator.INFINITE
        }
        scaleY.apply {
            this.duration = duration
            repeatCount = ValueAnimator.INFINITE
        }

        // Play both animations together
        set.playTogether(scaleX, scaleY)
        set.start()
    }
}
