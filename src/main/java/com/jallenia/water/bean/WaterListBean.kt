/*
 * Groups a target, a total, a week number and label, the matching WaterInfo records, and a date
 * timestamp.
 */
package com.jallenia.water.bean

import com.jallenia.water.db.WaterInfo
import java.util.ArrayList

data class WaterListBean(
    var reachWaterMax: Int,
    var waterCount: Int,
    var week: Int,
    var listWaterInfo: ArrayList<WaterInfo>,
    var weekStr: String,
    var dateLong: Long
)
