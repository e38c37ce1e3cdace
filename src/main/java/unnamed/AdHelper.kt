package unnamed

import androidx.fragment.app.FragmentActivity
import com.didichuxing.doraemonkit.util.ToastUtils

object AdHelper {
    /** 激励视频没有可播放的广告时 */
    val rewardFallback: (FragmentActivity) -> Unit = { ToastUtils.showShort("暂无视频，请稍后再试") }
}
