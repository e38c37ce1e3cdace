package com.jallenia.water.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * loadUser keeps one row of this table. Times are milliseconds, e.g. 28800000 is 8 hours.
 */
@Entity(tableName = "user_info")
data class UserInfo(
    @PrimaryKey
    var id: Long?=null,
    var reachWaterMax: Int,//达标饮水量
    var weightType: String,//体重类型
    var sex: Int,//性别
    var weight: Float,//体重
    var timetableStart: Long,//到点提醒开始时间：毫秒值
    var timetableEnd: Long,//到点提醒结束时间：毫秒值
    var standardDay: Int,//达标天数
    var signDay: Int,//签到天数
    var standardDate:Long = 0//达标日期
)
