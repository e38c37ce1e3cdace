/*
 * Intercepts Settings.Secure lookups through AsmMethodReplace. A request for android_id made
 * before privacy agreement returns PrivacyUtil.getAndroidId(). Any other name, or any request
 * after agreement, goes to the real Settings.Secure.getString. Both methods share this logic and
 * keep no state.
 */
package com.jallenia.water.util

import android.content.ContentResolver
import android.provider.Settings

import androidx.annotation.Keep

import com.lanshifu.asm_annotation.AsmMethodReplace

import unnamed.Logger

@Keep
object PrivacyUtil2 {

    // 184 = invokestatic
    @JvmStatic
    @AsmMethodReplace(
        oriClass = Settings.Secure::class,
        oriAccess = 184
    )
    /**
     * Parameters and return type mirror Settings.Secure.getString so that redirected call sites
     * keep compiling and running unchanged.
     */
    fun getString(resolver: ContentResolver, name: String): String? {
        if ("android_id" == name) {
            // The agreement check runs on every call, so results change as soon as the user
            // agrees.
            if (!PrivacyUtil.isAgreePrivacy()) {
                Logger.d("PrivacyUtil", "Secure没同意隐私空返回---》$name")
                return PrivacyUtil.getAndroidId()
            } else {
                Logger.d("PrivacyUtil", "Secure同意隐私---》$name")

            }
        }
        return Settings.Secure.getString(resolver, name)  // 调用原始方法
    }


    @JvmStatic
    @AsmMethodReplace(
        oriClass = Settings.Secure::class,
        oriAccess = 184
    )
    fun getStringForUser(resolver: ContentResolver, name: String, userHandle: Int): String? {
        if ("android_id" == name) {
            if (!PrivacyUtil.isAgreePrivacy()) {
                Logger.d("PrivacyUtil", "Secure没同意隐私空返回---》$name")
                return PrivacyUtil.getAndroidId()
            } else {
                Logger.d("PrivacyUtil", "Secure同意隐私---》$name")

            }
        }
        return Settings.Secure.getString(resolver, name)  // 调用原始方法
    }

}
