package com.jallenia.startover_lib.repository.bean

/**
 * One day of the 7-day sign-in: indexDate 1..7, date = local midnight in millis, signCount signs
 * that day (at most 10), awardSize the money credited that day.
 */
data class SignBean(
    var isSign: Boolean,
    var indexDate: Int,
    var date: Long,
    var signCount: Int,
    var awardSize: Double
)
