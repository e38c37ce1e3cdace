package com.jallenia.startover_lib.redpacket

import com.didichuxing.doraemonkit.util.GsonUtils
import com.jallenia.startover_lib.repository.bean.RewardHistoryModel
import com.jallenia.startover_lib.repository.bean.SignBean
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar
import java.util.Locale
import unnamed.SpHelper

/**
 * The 7-day red packet sign-in data, kept as JSON in SpHelper. The 7 entries start on the first
 * day the list is read; the money collected (sum of awardSize) counts towards 100.
 */
object RedPacketManager {
    private const val KEY_SIGN_LIST = "redPacketSignList"
    private const val KEY_REWARD_HISTORY = "redPacketRewardHistory"

    fun getSignList(): MutableList<SignBean> {
        val json = SpHelper.get(KEY_SIGN_LIST, "") as String
        if (json.isNotEmpty()) {
            return GsonUtils.fromJson(json, GsonUtils.getListType(SignBean::class.java))
        }
        val day = todayStart()
        val list = mutableListOf<SignBean>()
        for (index in 1..7) {
            list.add(SignBean(false, index, day.timeInMillis, 0, 0.0))
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
        saveSignList(list)
        return list
    }

    /**
     * Today's entry (its date is today's local midnight), or null when the 7 days are over.
     */
    fun findCurrentSign(list: List<SignBean>): SignBean? {
        val today = todayStart().timeInMillis
        return list.firstOrNull { it.date == today }
    }

    /**
     * The money the next sign credits; 0.0 when there is nothing to credit (no entry today, or
     * today's 10 signs are used).
     * Rule: 5% of what remains to 100, floored to 2 decimals, at least 0.01. Each award keeps at
     * least 95% of the remainder, so after the 70 possible signs (7 days x 10) at least 2.76
     * remains: the total never reaches 100.
     */
    fun getCurrentSignMoney(list: List<SignBean>): Double {
        val current = findCurrentSign(list) ?: return 0.0
        if (current.signCount >= 10) return 0.0
        val remain = BigDecimal.valueOf(100 - list.sumOf { it.awardSize })
        val award = remain.multiply(BigDecimal("0.05")).setScale(2, RoundingMode.FLOOR).toDouble()
        return maxOf(award, 0.01)
    }

    fun applySign(money: Double, current: SignBean, list: MutableList<SignBean>) {
        current.isSign = true
        current.signCount += 1
        current.awardSize += money
        saveSignList(list)
    }

    /**
     * True once today's entry was credited, which the new-user red packet dialog does first (on
     * bind); the sign-in screen is reached only after it. Also true after the 7 days (no entry
     * today), when nothing is due.
     */
    fun hasRewardedToday(): Boolean = findCurrentSign(getSignList())?.isSign != false

    fun getProgress(): Double = getSignList().sumOf { it.awardSize }

    fun formatMoney(money: Double): String = String.format(Locale.US, "%.2f", money)

    fun formatRewardAmount(money: Double): Double = BigDecimal.valueOf(money).setScale(2, RoundingMode.FLOOR).toDouble()

    fun getRewardHistory(): MutableList<RewardHistoryModel>? {
        val json = SpHelper.get(KEY_REWARD_HISTORY, "") as String
        if (json.isEmpty()) return null
        return GsonUtils.fromJson(json, GsonUtils.getListType(RewardHistoryModel::class.java))
    }

    fun saveRewardHistory(list: MutableList<RewardHistoryModel>) {
        SpHelper.put(KEY_REWARD_HISTORY, GsonUtils.toJson(list))
    }

    fun getCountdownCalendar(): Calendar = Calendar.getInstance()

    private fun saveSignList(list: List<SignBean>) {
        SpHelper.put(KEY_SIGN_LIST, GsonUtils.toJson(list))
    }

    private fun todayStart(): Calendar {
        val now = Calendar.getInstance()
        return Calendar.getInstance().apply {
            clear()
            set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        }
    }
}
