/*
 * Runs a seven-day sign-in reward screen. Each onResume rebuilds the slots, progress bar, counters
 * and reward history from RedPacketManager, and auto-opens the award at most once per activity
 * instance. showSignAward records a sign through RedPacketManager.applySign, appends a dated row
 * to the saved history, refreshes the screen and opens SignAwardDialog, whose callback calls
 * showSignAward again, so awards chain until no money comes back or the count reaches 10. Back,
 * withdrawal and award paths all derive the same (today's money, collected total, remainder to
 * 100) triple for their dialogs. On day 7 a main-looper Handler ticks message 110 each second to
 * show the time left until midnight.
 */
package com.jallenia.startover_lib.redpacket

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.jallenia.startover_lib.R
import com.jallenia.startover_lib.base.BaseDialogHelper
import com.jallenia.startover_lib.base.StartoverBaseActivity
import com.jallenia.startover_lib.redpacket.dialog.LeaveDialog
import com.jallenia.startover_lib.redpacket.dialog.SignAwardDialog
import com.jallenia.startover_lib.redpacket.dialog.WithdrawalDialog
import com.jallenia.startover_lib.repository.bean.RedPacketMarqueeModel
import com.jallenia.startover_lib.repository.bean.RewardHistoryModel
import com.jallenia.startover_lib.repository.bean.SignBean
import com.jallenia.startover_lib.taskchain.TaskType
import com.gyf.immersionbar.ImmersionBar
import com.stx.xmarqueeview.XMarqueeView

import java.util.Calendar
import java.util.Date

import kotlin.math.max
import kotlin.math.min

import unnamed.Logger
import unnamed.ThemeConfig
import unnamed.TaskChainManager
import unnamed.throttleClick

class RedPacketActivity : StartoverBaseActivity() {

    /**
     * A fixed list fed to the XMarqueeView adapter in onCreate; each row holds a drawable, a
     * display text and a time-ago text, and nothing changes it at runtime.
     */
    private val marqueeItems = listOf(
        RedPacketMarqueeModel(R.drawable.ic_head, "下雨不打伞轻松提现了", "5天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_1, "紫苏田螺轻松提现了", "7天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_2, "cf火麒麟轻松提现了", "8天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_3, "怒焰暴龙兽轻松提现了", "9天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_4, "和和气气轻松提现了", "10天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_5, "平安是福轻松提现了", "10天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_6, "猪八戒轻松提现了", "10天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_7, "常住民轻松提现了", "5天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_8, "熬夜冠军轻松提现了", "7天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_9, "倒霉熊轻松提现了", "8天前"),
        RedPacketMarqueeModel(R.drawable.ic_random_10, "抬头45°轻松提现了", "31分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_11, "西洲轻松提现了", "33分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_12, "意中人轻松提现了", "47分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_13, "帅的被人砍轻松提现了", "45分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_14, "独立日轻松提现了", "16分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_15, "独立的猫轻松提现了", "24分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_16, "幸福一辈子轻松提现了", "35分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_17, "聪慧轻松提现了", "30分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_18, "体贴温柔轻松提现了", "29分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_19, "瓜子轻松提现了", "25分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_20, "定义的风轻松提现了", "54分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_21, "美腻仙女轻松提现了", "55分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_22, "一眼万年轻松提现了", "59分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_23, "枫叶轻松提现了", "55分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_24, "冷轻松提现了", "15分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_25, "金东轻松提现了", "44分钟前"),
        RedPacketMarqueeModel(R.drawable.ic_random_26, "好吃鬼轻松提现了", "12分钟前")
    )

    /**
     * Set in onCreate; refreshUi calls setList on it from onResume, which the Activity lifecycle
     * runs only after onCreate.
     */
    private lateinit var rewardAdapter: RewardHistoryAdapter

    /**
     * Limits the automatic award in onResume to one try per activity instance; the flag is not
     * saved, so a recreated activity tries again.
     */
    private var autoSignShown = false
    /**
     * Epoch millis of today's entry date, set by updateExpiryText only on day 7; each countdown
     * tick compares its calendar day with RedPacketManager.getCountdownCalendar().
     */
    private var rewardDeadline = 0L
    /**
     * Only the initial backing list for the adapter; refreshUi later swaps in the stored history
     * through setList.
     */
    private var rewardHistory: MutableList<RewardHistoryModel> = mutableListOf()

    /**
     * Acts only on what 110 and returns false. The Handler has no handleMessage override, so
     * nothing else runs. A tick reschedules itself only while the deadline day matches, so the
     * loop ends once the day differs or onDestroy removes 110.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == 110) {
            // The manager's calendar serves only the day comparison below; the time-left
            // arithmetic uses the device clock in current.
            val now = RedPacketManager.getCountdownCalendar()
            val current = Calendar.getInstance()
            val timeLeft = Calendar.getInstance().apply {
                // clear() drops leftover fields so set yields exactly today's midnight with 0 ms;
                // the offsets below then make the clock fields of timeLeft read the time
                // remaining.
                clear()
                set(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            }

            // 从今天零点起累加剩余时分秒，得到倒计时的目标时间
            val hour = max(23 - current.get(Calendar.HOUR_OF_DAY), 0)
            // Worked example at 14:20:30.250: hour 9, minute 39, second 29, ms 750, giving today
            // 09:39:29.750, the time left to midnight. Its millis go to formatCountdown.
            timeLeft.add(Calendar.HOUR, hour)

            // max keeps each part at zero or above, so a field can never subtract time.
            val minute = max(59 - current.get(Calendar.MINUTE), 0)
            timeLeft.add(Calendar.MINUTE, minute)

            val second = max(59 - current.get(Calendar.SECOND), 0)
            timeLeft.add(Calendar.SECOND, second)

            // At a whole second this adds a full 1000 ms, which Calendar carries into seconds:
            // 23:59:59.000 gives 0, 0, 0 and 1000 ms, so 00:00:01.000, one second left.
            val ms = max(1000 - current.get(Calendar.MILLISECOND), 0)
            timeLeft.add(Calendar.MILLISECOND, ms)

            // The logged parts are the raw offsets, so ms reads 1000 whenever the clock sits on a
            // whole second.
            Logger.log("当前倒计时：$hour:$minute:$second:$ms")

            // Only year, month and day are compared, so any time of day on the deadline date
            // matches.
            val deadlineCal = Calendar.getInstance().apply {
                time = Date(rewardDeadline)
            }
            val isSameDay = deadlineCal.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    deadlineCal.get(Calendar.MONTH) == now.get(Calendar.MONTH) &&
                    deadlineCal.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH)

            // On the deadline day, show the countdown and queue the next tick. On any other day,
            // show the expired text and queue nothing.
            if (isSameDay) {
                findViewById<TextView>(R.id.tv_time_up_must_tv)?.text =
                    String.format("%s后现金失效", TimeUtil.formatCountdown(timeLeft.time.time))
                // The loop stops only because this branch alone reschedules.
                scheduleCountdownTick()
            } else {
                findViewById<TextView>(R.id.tv_time_up_must_tv)?.text = "现金已失效"
            }
        }
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 装载布局：优先使用自定义 Layout，如果为0，使用SDK默认Layout
        val layoutOverride = ThemeConfig.getInstance().getLayoutOverride() ?: 0
        setContentView(if (layoutOverride == 0) R.layout.activity_red_packet else layoutOverride)
        // 状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        // Views are looked up with safe calls throughout, so a layout lacking an id skips that
        // step silently.
        findViewById<XMarqueeView>(R.id.marquee_must_xmv)?.apply {
            setAdapter(RedPacketMarqueeAdapter(this@RedPacketActivity, marqueeItems))
        }

        rewardAdapter = RewardHistoryAdapter(rewardHistory)
        findViewById<RecyclerView>(R.id.history_must_rcv)?.adapter = rewardAdapter

        // Listeners are bound once here; updateRewardButtons may set the gray button's listener
        // again on later refreshes.
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // refreshUi runs before the auto-award check; showSignAward refreshes again after
        // recording.
        refreshUi()
        val signList = RedPacketManager.getSignList()
        if (!autoSignShown) {
            // The flag is set before the check, so even when no award is due, none is auto-tried
            // again in this instance.
            autoSignShown = true
            val today = RedPacketManager.findCurrentSign(signList)
            // No entry for today, or 10 or more signs, means no automatic award.
            if (today != null && today.signCount < 10) {
                showSignAward()
            }
        }
    }

    override fun finish() {
        // Completion is reported before super.finish, so every exit through finish notifies the
        // task chain.
        TaskChainManager.getInstance().complete(TaskType.RED_PACKET)
        super.finish()
    }

    override fun onBackPressed() {
        val signList = RedPacketManager.getSignList()
        val today = RedPacketManager.findCurrentSign(signList)
        // Back leaves at once only when there is no entry today or the cap is used; otherwise
        // LeaveDialog opens and its callback awards.
        if (today == null || 10 <= today.signCount) {
            super.onBackPressed()
            return
        }
        // No sign is recorded on this path. Example: today's money 1.2 and awardSize summing to
        // 73.5 give (1.2, 73.5, 26.5); zero money gives all zeros.
        val list = RedPacketManager.getSignList()
        val current = RedPacketManager.findCurrentSign(list)
        val (todaySign, currentProgress, remainMoney) = if (current != null) {
            val money = RedPacketManager.getCurrentSignMoney(list)
            if (money == 0.0 || current.signCount >= 10) {
                Triple(0.0, 0.0, 0.0)
            } else {
                // The money collected over all entries, as the screen and showSignAward show it.
                val progress = list.sumOf { it.awardSize }
                val remain = 100 - progress
                Triple(money, progress, remain)
            }
        } else {
            Triple(0.0, 0.0, 0.0)
        }
        LeaveDialog.show(this, todaySign, currentProgress, remainMoney) {
            showSignAward()
        }
    }

    override fun onDestroy() {
        // Drops any queued tick, so the handler, which refers to this activity, posts nothing into
        // it after destruction.
        handler.removeMessages(110)
        super.onDestroy()
    }

    private fun initListener() {
        findViewById<View>(R.id.bt_back_must_any)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<View>(R.id.rule_must_any)?.setOnClickListener {
            startActivity(Intent(this, RedPacketRuleActivity::class.java))
        }

        // The lambda given to BaseDialogHelper.show calls showSignAward, so the award comes from
        // that helper's flow, not from the click itself.
        findViewById<View>(R.id.ll_reward_must_any)?.throttleClick(2000L) {
            BaseDialogHelper.show(this, true, null, {
                showSignAward()
            }, null, null, false)
        }
        // Builds the same triple as onBackPressed, without recording a sign; WithdrawalDialog's
        // callback starts the award.
        findViewById<View>(R.id.deposit_must_any)?.setOnClickListener {
            val list = RedPacketManager.getSignList()
            val current = RedPacketManager.findCurrentSign(list)
            val (todaySign, currentProgress, remainMoney) = if (current != null) {
                val money = RedPacketManager.getCurrentSignMoney(list)
                if (money == 0.0 || current.signCount >= 10) {
                    Triple(0.0, 0.0, 0.0)
                } else {
                    val progress = list.sumOf { it.awardSize }
                    val remain = 100 - progress
                    Triple(money, progress, remain)
                }
            } else {
                Triple(0.0, 0.0, 0.0)
            }
            WithdrawalDialog.show(this, todaySign, currentProgress, remainMoney) {
                showSignAward()
            }
        }
    }

    /**
     * Each updater rereads the sign list. updateRewardButtons writes num_must_tv as "×n", then the
     * code below overwrites it as "× n", so the later text wins.
     */
    private fun refreshUi() {
        updateExpiryText()
        updateSignItems()
        updateProgress()
        updateRewardButtons()
        findViewById<TextView>(R.id.money_must_tv)?.text = RedPacketManager.formatMoney(RedPacketManager.getProgress())
        val rewards = RedPacketManager.getRewardHistory()
        rewardAdapter.setList(rewards)
        val signList = RedPacketManager.getSignList()
        if (signList.isNotEmpty()) {
            val today = RedPacketManager.findCurrentSign(signList)
            if (today != null) {
                // Example: signCount 3 shows "× 7". An empty list or no entry for today shows 10.
                findViewById<TextView>(R.id.num_must_tv)?.text = "× ${10 - today.signCount}"
            } else {
                findViewById<TextView>(R.id.num_must_tv)?.text = " × 10"
            }
        } else {
            findViewById<TextView>(R.id.num_must_tv)?.text = " × 10"
        }
    }

    /**
     * indexDate is the entry's day number, 1 to 7, as updateSignItem's branches show. Days 1 to 6
     * show the days left, so day 4 gives 3. Day 7 starts the live countdown. No entry for today
     * shows the expired-sign text.
     */
    private fun updateExpiryText() {
        val list = RedPacketManager.getSignList()
        val current = RedPacketManager.findCurrentSign(list)
        if (current != null) {
            val indexDate = current.indexDate
            if (indexDate == 7) {
                rewardDeadline = current.date
                // The first tick runs once this call returns to the main looper; later ticks come
                // from scheduleCountdownTick.
                handler.sendEmptyMessage(110)
            } else {
                findViewById<TextView>(R.id.tv_time_up_must_tv)?.text = String.format("%s天后现金失效", 7 - indexDate)
            }
        } else {
            findViewById<TextView>(R.id.tv_time_up_must_tv)?.text = "签到时间已过期"
        }
    }

    /**
     * Each entry updates its own slot. An indexDate outside 1 to 7 changes no slot views but still
     * reaches ThemeConfig.render.
     */
    private fun updateSignItems() {
        RedPacketManager.getSignList().forEach { item ->
            updateSignItem(item)
        }
    }

    private fun updateSignItem(bean: SignBean) {
        // A signed slot gets selected state, the got icon and the signed label. An unsigned slot
        // is only deselected; its icon and label keep whatever the layout or an earlier call set.
        if (bean.isSign) {
            when(bean.indexDate) {
                1 -> {
                    findViewById<View>(R.id.bg_packet_1_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_1_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_1_must_tv)?.text = "已签"
                }
                2 -> {
                    findViewById<View>(R.id.bg_packet_2_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_2_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_2_must_tv)?.text = "已签"
                }
                3 -> {
                    findViewById<View>(R.id.bg_packet_3_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_3_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_3_must_tv)?.text = "已签"
                }
                4 -> {
                    findViewById<View>(R.id.bg_packet_4_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_4_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_4_must_tv)?.text = "已签"
                }
                5 -> {
                    findViewById<View>(R.id.bg_packet_5_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_5_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_5_must_tv)?.text = "已签"
                }
                6 -> {
                    findViewById<View>(R.id.bg_packet_6_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_6_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_6_must_tv)?.text = "已签"
                }
                7 -> {
                    findViewById<View>(R.id.bg_packet_7_must_any)?.isSelected = true
                    findViewById<ImageView>(R.id.packet_7_must_iv)?.setImageResource(R.drawable.ic_packet_got)
                    findViewById<TextView>(R.id.status_7_must_tv)?.text = "已签"
                }
            }
        } else {
            when(bean.indexDate) {
                1 -> {
                    findViewById<View>(R.id.bg_packet_1_must_any)?.isSelected = false
                }
                2 -> {
                    findViewById<View>(R.id.bg_packet_2_must_any)?.isSelected = false
                }
                3 -> {
                    findViewById<View>(R.id.bg_packet_3_must_any)?.isSelected = false
                }
                4 -> {
                    findViewById<View>(R.id.bg_packet_4_must_any)?.isSelected = false
                }
                5 -> {
                    findViewById<View>(R.id.bg_packet_5_must_any)?.isSelected = false
                }
                6 -> {
                    findViewById<View>(R.id.bg_packet_6_must_any)?.isSelected = false
                }
                7 -> {
                    findViewById<View>(R.id.bg_packet_7_must_any)?.isSelected = false
                }
            }
        }

        // isToday is true only when the entry's date equals today's local midnight in millis
        // exactly, so dates stored with any time of day never match.
        val now = Calendar.getInstance()
        val startToday = Calendar.getInstance().apply {
            clear()
            set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        }
        val isToday = bean.date == startToday.time.time
        val signed = bean.isSign
        val index = bean.indexDate
        // bg_packet_7 serves only as a handle to reach rootView; without that id, render is
        // skipped for every slot.
        findViewById<View>(R.id.bg_packet_7_must_any)?.let { root ->
            ThemeConfig.getInstance().render(root.rootView, index, isToday, signed)
        }
    }

    private fun updateProgress() {
        val progress = RedPacketManager.getProgress()
        // toInt drops any fraction for the bar, so 73.9 shows 73, while the lack text uses 100 -
        // progress, giving 26.1.
        findViewById<ProgressBar>(R.id.pb_must_pb)?.progress = progress.toInt()
        findViewById<TextView>(R.id.lack_money_must_tv)?.text = "仅差${RedPacketManager.formatMoney(100 - progress)}即可提现！"
    }

    /**
     * With no entry for today nothing changes here. At the cap, the active button and counter
     * become INVISIBLE, keeping their space, and the gray button shows a toast. This method never
     * makes them visible again.
     */
    private fun updateRewardButtons() {
        val signList = RedPacketManager.getSignList()
        val current = RedPacketManager.findCurrentSign(signList)
        if (current != null) {
            val signCount = min(current.signCount, 10)
            if (signCount >= 10) {
                findViewById<View>(R.id.reward_gray_must_any)?.visibility = View.VISIBLE
                findViewById<View>(R.id.ll_reward_must_any)?.visibility = View.INVISIBLE
                findViewById<View>(R.id.num_must_tv)?.visibility = View.INVISIBLE
                findViewById<View>(R.id.reward_gray_must_any)?.setOnClickListener {
                    Toast.makeText(this, "当天赚钱机会已经用光咯~", Toast.LENGTH_SHORT).show()
                }
            } else {
                findViewById<TextView>(R.id.num_must_tv)?.text = "×${10 - current.signCount}"
            }
        }
    }

    /**
     * Each SignAwardDialog callback calls this again, so awards repeat until money is 0 or the
     * count reaches 10.
     */
    private fun showSignAward() {
        val sign = RedPacketManager.findCurrentSign(RedPacketManager.getSignList())
        // This exits early only at exactly 10. Counts above 10 pass on, yield zeros and exit below.
        if (sign != null && sign.signCount == 10) {
            return
        }
        val signs = RedPacketManager.getSignList()
        val current = RedPacketManager.findCurrentSign(signs)
        val (todaySign, currentProgress, remainMoney) = if (current != null) {
            val money = RedPacketManager.getCurrentSignMoney(signs)
            if (money == 0.0 || current.signCount >= 10) {
                Triple(0.0, 0.0, 0.0)
            } else {
                // applySign runs before the sum, so any change it makes to the entries in signs
                // counts toward progress.
                RedPacketManager.applySign(money, current, signs)
                val progress = signs.sumOf { it.awardSize }
                val remain = 100 - progress
                Triple(money, progress, remain)
            }
        } else {
            Triple(0.0, 0.0, 0.0)
        }
        // Nothing is awarded (no entry, no money left or the cap reached): no row and no dialog.
        if (todaySign == 0.0) return
        // formatRewardAmount floors the decimal value, so 4.51 stays 4.51.
        val list = RedPacketManager.getRewardHistory() ?: arrayListOf()
        // Both branches append the same row, so a new dated row lands at the end whether the
        // history was empty or not.
        if (list.isEmpty()) {
            list.add(RewardHistoryModel(TimeUtil.currentDateText(), RedPacketManager.formatRewardAmount(todaySign)))
        } else {
            list.add(RewardHistoryModel(TimeUtil.currentDateText(), RedPacketManager.formatRewardAmount(todaySign)))
        }
        // Saving before refreshUi lets its getRewardHistory read include the new row.
        RedPacketManager.saveRewardHistory(list)
        refreshUi()
        SignAwardDialog.show(this, todaySign, currentProgress, remainMoney) {
            showSignAward()
        }
    }

    private fun scheduleCountdownTick() {
        // obtainMessage(110) carries the only code the handler acts on; the 1000 ms delay sets the
        // one-second tick.
        handler.sendMessageDelayed(handler.obtainMessage(110), 1000)
    }

}
