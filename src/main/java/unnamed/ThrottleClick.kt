package unnamed

import android.os.SystemClock
import android.view.View

/**
 * 防重复点击：距上次执行不足 timeWindow 毫秒的点击被忽略
 */
fun View.throttleClick(timeWindow: Long = 500L, action: () -> Unit) {
    var lastClick = -timeWindow
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= timeWindow) {
            lastClick = now
            action()
        }
    }
}
