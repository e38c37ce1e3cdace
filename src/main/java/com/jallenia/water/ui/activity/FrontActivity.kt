package com.jallenia.water.ui.activity

import android.animation.ObjectAnimator
import com.jallenia.ad.SQAdBridge
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.water.R
import com.jallenia.water.databinding.ActivityPowerSplashBinding
import unnamed.Logger

/**
 * Shows a hot-launch splash ad in a container and finishes when the ad bridge calls back.
 * Meanwhile a progress bar loops from 0 to 100 every 10 seconds. The back key is swallowed, and
 * the animator is cancelled on destroy.
 */
class FrontActivity : BaseActivity<BaseViewModel<*>, ActivityPowerSplashBinding>() {
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Guards against starting the splash ad twice if initView runs again on this instance.
     */
    private var splashStarted = false

    private val adBridge: SQAdBridge by lazy { SQAdBridge(this) }

    override fun initView() {
        Logger.log("热开屏---------")

        if (!splashStarted) {
            splashStarted = true
            adBridge.startHotLaunchSplash(this, mDataBinding.splashAdContainer) {
                finish()
            }
        }

        // Any running animator is cancelled before being replaced, so two animators don't drive
        // the bar together.
        if (progressAnimator?.isRunning == true) progressAnimator?.cancel()
        progressAnimator = ObjectAnimator.ofInt(mDataBinding.progressBar, "progress", 0, 100).apply {
            duration = 10000
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_power_splash
    }

    override fun onBackPressed() {
    }

    override fun onDestroy() {
        if (progressAnimator?.isRunning == true) progressAnimator?.cancel()
        super.onDestroy()
    }
}
