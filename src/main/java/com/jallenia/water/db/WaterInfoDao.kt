/*
 * Room access to water_info, with reads and counts limited to a waterDate range.
 */
package com.jallenia.water.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface WaterInfoDao{

    /**
     * Both bounds are inclusive, so rows with waterDate equal to str or end are returned. A range
     * with str greater than end returns nothing.
     */
    @Query("SELECT * FROM water_info WHERE waterDate>=:str and waterDate<=:end")
    fun getBetween(str:Long,end:Long): List<WaterInfo>

    @Query("select count(*) FROM water_info WHERE waterDate>=:str and waterDate<=:end")
    fun countBetween(str:Long,end:Long): Int


    @Query("DELETE FROM water_info WHERE id=:id")
    fun deleteById(id: Long)


    @Insert
    fun insert(vararg waterInfos: WaterInfo)

    @Update
    fun update(vararg waterInfos: WaterInfo)
}
