package unnamed

import com.tencent.mmkv.MMKV

/**
 * 键值存储（MMKV）：读取的类型跟随默认值，写入的类型跟随值
 */
object SpHelper {

    fun get(key: String, default: Any): Any {
        val mmkv = MMKV.defaultMMKV()
        return when (default) {
            is Boolean -> mmkv.decodeBool(key, default)
            is Int -> mmkv.decodeInt(key, default)
            is Long -> mmkv.decodeLong(key, default)
            is Float -> mmkv.decodeFloat(key, default)
            is String -> mmkv.decodeString(key, default) ?: default
            else -> default
        }
    }

    fun put(key: String, value: Any) {
        val mmkv = MMKV.defaultMMKV()
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            else -> mmkv.encode(key, value.toString())
        }
    }
}
