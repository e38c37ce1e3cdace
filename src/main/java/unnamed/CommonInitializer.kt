package unnamed

import android.app.Application

object CommonInitializer {
    /** The common tools (dokit Utils, MMKV) are set up in config.AppInitializer; nothing more here. */
    fun init(app: Application) {}
}
