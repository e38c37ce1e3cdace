package unnamed

import android.view.View
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Holder of the red-packet library's provider. Nothing registers another provider, so `instance`
 * holds these defaults: no layout or icon override (null/0, the library uses its bundled
 * resources), the app's label as app name, and hooks that do nothing.
 */
open class ThemeConfig {
    open fun getLayoutOverride(): Int? = null
    open fun ruleLayout(): Int? = null
    open fun marqueeLayout(): Int? = null
    open fun historyLayout(): Int? = null
    open fun newUserRedPacketRewardLayoutId(): Int? = null
    open fun signAwardLayoutId(): Int? = null
    open fun withdrawalLayoutId(): Int? = null
    open fun statusBarDarkFont(): Boolean? = null
    open fun firstRewardIcon(): Int = 0
    open fun videoRewardIcon(): Int = 0

    open val appName: String
        get() = AppContextHolder.app.let { it.applicationInfo.loadLabel(it.packageManager).toString() }

    open fun animateReward(itemView: View, date: Date, money: Double) {}
    open fun render(root: View, index: Int, isToday: Boolean, signed: Boolean) {}

    companion object {
        val instance = AtomicReference(ThemeConfig())

        fun getInstance(): ThemeConfig = instance.get()
    }
}
