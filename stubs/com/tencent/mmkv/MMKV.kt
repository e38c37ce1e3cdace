// Stand-in for MMKV (not usable here: its native library cannot load on the JVM): a key-value store on the SharedPreferences "mmkv" of the context given to initialize().
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences
import java.io.File

class MMKV private constructor(private val prefs: SharedPreferences) {

    companion object {
        private var store: SharedPreferences? = null

        /** Returns the folder the store's file lies in. */
        @JvmStatic
        fun initialize(context: Context): String {
            val app = context.applicationContext ?: context
            store = app.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
            return File(app.applicationInfo.dataDir, "shared_prefs").absolutePath
        }

        /** The level only tunes the real library's native log; this store writes no log. */
        @JvmStatic
        fun initialize(context: Context, logLevel: MMKVLogLevel): String = initialize(context)

        @JvmStatic
        fun defaultMMKV(): MMKV =
            MMKV(store ?: throw IllegalStateException("You should Call MMKV.initialize() first."))
    }

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()
    // SharedPreferences holds no Double: its bits are kept in a Long.
    fun encode(key: String, value: Double): Boolean = prefs.edit().putLong(key, value.toRawBits()).commit()
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    // Like the real store, values carry no type: a number is read in the type asked for.
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.all[key] as? Boolean ?: defaultValue
    fun decodeInt(key: String, defaultValue: Int = 0): Int = (prefs.all[key] as? Number)?.toInt() ?: defaultValue
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = (prefs.all[key] as? Number)?.toLong() ?: defaultValue
    fun decodeFloat(key: String, defaultValue: Float = 0f): Float = (prefs.all[key] as? Number)?.toFloat() ?: defaultValue
    fun decodeDouble(key: String, defaultValue: Double = 0.0): Double =
        (prefs.all[key] as? Long)?.let { Double.fromBits(it) } ?: defaultValue
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.all[key] as? String ?: defaultValue

    fun containsKey(key: String): Boolean = prefs.contains(key)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }
}
