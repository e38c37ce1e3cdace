/*
 * Receives process-wide lifecycle events through annotated callbacks and logs each one. ON_START
 * and ON_STOP are also forwarded to an optional Listener as foreground and background, while
 * resume and pause are only logged. Events that arrive while no listener is set are logged and
 * then dropped.
 */
package com.jallenia.water.config

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import unnamed.Logger

class ProcessLifecycleObserver : LifecycleObserver {
    /**
     * Nullable; every forward uses a safe call, so setListener(null) stops forwarding without
     * errors.
     */
    private var listener: Listener? = null
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        Logger.e("ProcessLifecycleObserver", "onResume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        Logger.e("ProcessLifecycleObserver", "onPause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner) {
        Logger.e("ProcessLifecycleObserver", "onStop")
        listener?.onBackground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(owner: LifecycleOwner) {
        Logger.e("ProcessLifecycleObserver", "onStart")
        listener?.onForeground()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onForeground()
        fun onBackground()
    }


}
