package com.jallenia.water.util

import android.annotation.SuppressLint
import android.provider.Settings
import unnamed.AppContextHolder

/**
 * 隐私协议是否同意（内存中，由 config.AppInitializer 从存储读入、AgreementDialog 同意时设置）
 */
object PrivacyUtil {
    private var agreePrivacy = false

    fun isAgreePrivacy(): Boolean = agreePrivacy

    fun setAgreePrivacy(agree: Boolean) {
        agreePrivacy = agree
    }

    /** 同意隐私协议后才读取 ANDROID_ID，否则为 null */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        if (!agreePrivacy) return null
        return Settings.Secure.getString(AppContextHolder.app.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
