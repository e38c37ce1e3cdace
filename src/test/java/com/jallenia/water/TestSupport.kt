package com.jallenia.water

import android.os.Looper
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What every app test needs: the process start that Robolectric leaves out, and the main looper. */
object TestSupport {
    /** Creates the manifest's androidx.startup provider, as Android does at process start (MMKV, Room, receiver). */
    fun startProvider() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.jallenia.water.androidx-startup")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
