/*
 * Room data-access methods for the user_info table.
 */
package com.jallenia.water.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserInfoDao {
    @Query("SELECT * FROM user_info")
    fun getAll(): List<UserInfo>

    @Query("select count(*) FROM user_info")
    fun getCount(): Int

    /**
     * Deletes nothing and raises no error when no row has the given id.
     */
    @Query("DELETE FROM user_info WHERE id=:id")
    fun deleteById(id: Long)


    /**
     * Uses Room's default conflict handling, so inserting a row whose id already exists fails.
     */
    @Insert
    fun insert(vararg users: UserInfo)

    @Update
    fun update(vararg users: UserInfo)
}
