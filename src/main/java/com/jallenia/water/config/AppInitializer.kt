/*
 * Runs the app's startup sequence. init hands the Application to a chain of helpers, connects
 * process lifecycle events to AppStatusListener, and finally passes the saved privacy-agreement
 * flag to PrivacyUtil. One shared instance is created lazily through the companion.
 */
package com.jallenia.water.config

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.jallenia.water.util.PrivacyUtil
import com.didichuxing.doraemonkit.util.Utils
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import unnamed.AppContextHolder
import unnamed.AppStateTracker
import unnamed.AppVersionInfo
import unnamed.CommonInitializer
import unnamed.SpHelper
import unnamed.SdkManager

class AppInitializer {

    @SuppressLint("MissingPermission")
    fun init(app: Application) {
        AppContextHolder.init(app)
        Utils.init(app)
        registerProcessObserver()
        MMKV.initialize(app, MMKVLogLevel.LevelError)
        AppStateTracker.init()
        SdkManager.init(app)
        CommonInitializer.init(app)
        AppVersionInfo.init(app)
        // Reads the stored "isAgreePolicy" value, with false as the fallback argument, after every
        // helper above has been initialized.
        PrivacyUtil.setAgreePrivacy(SpHelper.get("isAgreePolicy", false) as Boolean)
    }


    /**
     * The observer is added before its listener is set, and addObserver replays the current state
     * at once, so an ON_START delivered during that call is only logged.
     */
    private fun registerProcessObserver() {
        val processLifecycleObserver = ProcessLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        processLifecycleObserver.setListener(AppStatusListener())
    }
    companion object{
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses still share one
         * instance.
         */
        val instance by lazy { AppInitializer() }
    }
}
