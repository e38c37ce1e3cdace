package unnamed

import com.didichuxing.doraemonkit.util.ToastUtils

object ToastHelper {
    fun showToast(msg: String) = ToastUtils.showShort(msg)
}
