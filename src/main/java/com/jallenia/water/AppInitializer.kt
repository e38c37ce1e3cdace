/*
 * An AndroidX Startup initializer with no dependencies whose create step initializes MMKV, then
 * the database manager, then registers the broadcast receiver, in that order.
 */
package com.jallenia.water

import android.content.Context
import androidx.startup.Initializer
import com.jallenia.water.db.DatabaseManager
import com.jallenia.water.receiver.MyBroadReceiver
import com.tencent.mmkv.MMKV

class AppInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        //初始化通用信息
        MMKV.initialize(context)

        //数据库
        DatabaseManager.instance.init(context)
        //注册广播接收器
        MyBroadReceiver.register(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return arrayListOf(
        )
    }

}
