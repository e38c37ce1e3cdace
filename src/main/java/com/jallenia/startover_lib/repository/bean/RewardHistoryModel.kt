package com.jallenia.startover_lib.repository.bean

/**
 * rewardWhen is the date text of TimeUtil.currentDateText().
 */
data class RewardHistoryModel(val rewardWhen: String, val rewardMoney: Double)
