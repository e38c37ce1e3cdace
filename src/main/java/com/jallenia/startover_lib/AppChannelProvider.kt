package com.jallenia.startover_lib

import android.app.Application
import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps the StartOverConfig the app handed over at start; instance.get() returns it.
 */
object AppChannelProvider {
    val instance = AtomicReference<StartOverConfig>()

    fun init(app: Application, config: StartOverConfig) {
        instance.set(config)
    }
}
