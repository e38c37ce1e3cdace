package unnamed

import com.didichuxing.doraemonkit.util.TimeUtils
import java.util.Date

object RewardUtils {
    /**
     * Parses a reward-history date text, "yyyy-MM-dd HH:mm:ss" as TimeUtil.currentDateText()
     * writes it.
     */
    fun parseDate(text: String): Date = TimeUtils.string2Date(text)
}
