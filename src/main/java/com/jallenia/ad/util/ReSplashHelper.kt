package com.jallenia.ad.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.jallenia.ad.SQAdManager

/**
 * Watches the app going to the background and back. On each return it sets isFromBack and, when
 * isReSplash, opens the hot-launch splash (SplashAdConfig.targetActivity), unless the activity
 * bringing the app back is the entry activity (a launcher start, which shows its own splash).
 */
object ReSplashHelper {
    var isFromBack = false
    val isReSplash = true

    private var inBackground = false
    private var lastStarted: Class<*>? = null

    fun init() {
        // Activities report onActivityStarted before the process lifecycle's onStart below.
        SQAdManager.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                lastStarted = activity.javaClass
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
        // Registering replays the current state; onStart counts only after an onStop.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                inBackground = true
            }

            override fun onStart(owner: LifecycleOwner) {
                if (!inBackground) return
                inBackground = false
                isFromBack = true
                val splash = SQAdManager.adConfig.splash
                if (isReSplash && lastStarted != splash.entryActivity) {
                    val app = SQAdManager.app
                    app.startActivity(
                        Intent(app, splash.targetActivity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        })
    }
}
