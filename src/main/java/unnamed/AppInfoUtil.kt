package unnamed

object AppInfoUtil {
    /** 包名对应应用的名称 */
    fun getAppName(packageName: String): String {
        val pm = AppContextHolder.app.packageManager
        return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
    }
}
