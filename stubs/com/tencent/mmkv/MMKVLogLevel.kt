// Stand-in for MMKV (not usable here: its native library cannot load on the JVM): the log levels initialize() takes.
package com.tencent.mmkv

enum class MMKVLogLevel { LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone }
