package unnamed

import android.app.Application

object SdkManager {
    /** The ad SDK starts in StartOverManager once the policy is agreed; nothing starts here. */
    fun init(app: Application) {}
}
