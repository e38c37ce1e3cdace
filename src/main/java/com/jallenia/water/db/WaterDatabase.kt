/*
 * Room database at schema version 1 holding the user_info and water_info tables, each reached
 * through its DAO.
 */
package com.jallenia.water.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(UserInfo::class,WaterInfo::class), version = 1)
abstract class WaterDatabase : RoomDatabase() {
    abstract fun userInfoDao(): UserInfoDao
    abstract fun waterInfoDao(): WaterInfoDao
}
