/*
 * Returns ANDROID_ID from SQAdManager.app's resolver, or an empty string when absent.
 */
package com.jallenia.ad.util

import android.provider.Settings
import com.jallenia.ad.SQAdManager

object AdUtil {
    fun getAndroidId(): String =
        Settings.Secure.getString(SQAdManager.app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
