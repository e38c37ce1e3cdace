/*
 * Holds a single Room WaterDatabase file, "water.db", behind a synchronized lazy singleton.
 */
package com.jallenia.water.db

import android.content.Context
import androidx.room.Room

class DatabaseManager private constructor() {
    // 数据库引用
    private var database: WaterDatabase? = null
    private val dbName = "water.db"
    /**
     * 初始化数据库
     */
    fun init(context: Context) {
        if (database == null) {
            database = Room.databaseBuilder(
                context,
                WaterDatabase::class.java, dbName
            ).build()
        }

    }

    /**
     * 获取数据库
     */
    fun getDatabase(): WaterDatabase {
        // Throws NullPointerException until init has run, so init must be called first.
        return database!!
    }


    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DatabaseManager() }
    }
}
