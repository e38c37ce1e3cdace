package unnamed

/** JSON 字段名 */
annotation class JsonKey(val value: String)
