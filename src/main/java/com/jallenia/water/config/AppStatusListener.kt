/*
 * Relays process foreground and background changes to an EventBus AppStatusChangedEvent and to
 * AppStateTracker.
 */
package com.jallenia.water.config

import com.jallenia.water.event.AppStatusChangedEvent
import org.greenrobot.eventbus.EventBus
import unnamed.AppStateTracker

class AppStatusListener : ProcessLifecycleObserver.Listener{

    override fun onForeground() {
        // The event flag is inverted: false is posted on foreground and true on background.
        EventBus.getDefault().post( AppStatusChangedEvent(false))
        AppStateTracker.onForeground()
    }

    override fun onBackground() {
        EventBus.getDefault().post( AppStatusChangedEvent(true))
        AppStateTracker.onBackground()
    }
}
