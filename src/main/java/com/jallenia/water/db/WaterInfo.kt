/*
 * Room entity for one water_info row; WaterInfoDao filters rows by a waterDate range.
 */
package com.jallenia.water.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "water_info")
data class WaterInfo(
    @PrimaryKey
    var id: Long?=null,
    var reachWaterMax: Int,//达标饮水量
    var water: Int,//饮水量
    var waterType: String,//饮水类型
    var waterTypeQuantity: Int,//饮水类型分量
    var waterDate: Long,//饮水时间
)
