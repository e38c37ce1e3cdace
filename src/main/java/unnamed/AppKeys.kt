package unnamed

/**
 * 各包名的应用 key（占位值，按实际申请的 key 填写）
 */
object AppKeys {
    fun getAppClient(packageName: String): String = "YOUR_APP_CLIENT"

    fun getUmengKey(packageName: String): String = "YOUR_UMENG_KEY"
}
