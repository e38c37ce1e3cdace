/*
 * Holds one hour's intake and the target that HistoryItemDayAdapter scales its bars against.
 */
package com.jallenia.water.bean

data class WaterListDayBean(
    var reachWaterMax: Int,
    var waterCount: Int,
    var hour: Int
)
