package unnamed

/**
 * 记录应用是否在后台
 */
object AppStateTracker {
    var isBackground = false
        private set

    fun init() {
        isBackground = false
    }

    fun onForeground() {
        isBackground = false
    }

    fun onBackground() {
        isBackground = true
    }
}
