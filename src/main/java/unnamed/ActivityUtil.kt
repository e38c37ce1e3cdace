package unnamed

import androidx.fragment.app.FragmentActivity

object ActivityUtil {
    /** Called by MainActivity.initView; nothing needs setting up. */
    fun setup(activity: FragmentActivity) {}
}
