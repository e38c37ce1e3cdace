package com.jallenia.ad.util

import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.jallenia.ad.SQAdManager

/**
 * Watches the app going to the background and back. On each return it sets isFromBack and, when
 * isReSplash, opens the hot-launch splash (SplashAdConfig.targetActivity).
 */
object ReSplashHelper {
    var isFromBack = false
    val isReSplash = true

    private var inBackground = false

    fun init() {
        // Registering replays the current state; onStart counts only after an onStop.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                inBackground = true
            }

            override fun onStart(owner: LifecycleOwner) {
                if (!inBackground) return
                inBackground = false
                isFromBack = true
                if (isReSplash) {
                    val app = SQAdManager.app
                    app.startActivity(
                        Intent(app, SQAdManager.adConfig.splash.targetActivity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        })
    }
}
