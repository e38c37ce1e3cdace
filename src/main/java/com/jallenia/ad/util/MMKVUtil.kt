package com.jallenia.ad.util

import unnamed.SpHelper

/** The ad module's key-value store, on the same default MMKV as SpHelper. */
object MMKVUtil {
    fun save(key: String, value: Any) = SpHelper.put(key, value)

    fun get(key: String, default: Any = ""): Any = SpHelper.get(key, default)
}
