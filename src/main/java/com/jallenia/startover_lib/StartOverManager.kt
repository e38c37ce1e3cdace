package com.jallenia.startover_lib

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.jallenia.ad.SQAdManager
import unnamed.SplashContract

/**
 * Owns the splash flow: the splash page asks for its check, and the SDKs are initialised once the
 * policy is agreed (at this start or an earlier one).
 */
object StartOverManager {
    private var contract: SplashContract? = null
    private var sdkInitialised = false

    fun onSplashCreate(app: Application, contract: SplashContract) {
        this.contract = contract
        if (AppChannelProvider.instance.get().isAgreePolicy) initSdk(app)
        contract.onSplashCheck()
    }

    /**
     * The policy is stored as agreed by now, so the check starts the splash flow.
     */
    fun onPolicyAgreed(app: Application, activity: FragmentActivity) {
        initSdk(app)
        contract?.onSplashCheck()
    }

    fun release() {
        contract = null
    }

    /**
     * No label server here: there is no label, so null (the agreement text stays as it is).
     */
    fun getUserLabel(): String? = null

    /**
     * No switch server here: always off, so the agreement dialog uses its usual layout.
     */
    fun isSwitchOn(): Boolean = false

    private fun initSdk(app: Application) {
        if (sdkInitialised) return
        sdkInitialised = true
        val config = AppChannelProvider.instance.get()
        SQAdManager.init(app, config.createAdConfig(app))
    }
}
