package com.jallenia.startover_lib.redpacket

import com.didichuxing.doraemonkit.util.TimeUtils

object TimeUtil {
    /**
     * The time of day of a local timestamp, "HH:mm:ss".
     */
    fun formatCountdown(epochMillis: Long): String = TimeUtils.millis2String(epochMillis, "HH:mm:ss")

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the text RewardUtils.parseDate reads back.
     */
    fun currentDateText(): String = TimeUtils.getNowString()
}
