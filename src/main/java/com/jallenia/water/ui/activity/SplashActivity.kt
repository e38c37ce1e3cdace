/*
 * Runs the launch screen. initView ends a repeated launcher start when the app already has a task;
 * otherwise it passes this activity to StartOverManager. onSplashCheck shows the agreement dialog
 * until the stored policy flag is true, and starts the splash flow once it is. The splash flow
 * loops a progress animation and asks the ad bridge for the cold-launch ad. The ad bridge's
 * completion callback opens MainActivity only once, and onDestroy stops the animation and releases
 * StartOverManager.
 */
package com.jallenia.water.ui.activity

import android.animation.ObjectAnimator
import android.content.Intent
import com.jallenia.ad.SQAdBridge
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.startover_lib.StartOverManager
import com.jallenia.water.R
import com.jallenia.water.databinding.ActivityPowerSplashBinding
import com.jallenia.water.dialog.AgreementDialog
import com.jallenia.water.ui.main.MainActivity
import unnamed.SpHelper
import unnamed.SplashContract

/**
 * 启动页
 * 通过 SQAdBridge.startColdLaunchSplash 使用广告 SDK 完成启动广告与跳转。
 */
class SplashActivity : BaseActivity<BaseViewModel<*>, ActivityPowerSplashBinding>(), SplashContract {
    override fun onAdShown() {}
    override fun onAdClosed() {}
    /**
     * A skip re-runs the whole flow, which restarts the animation and asks the ad bridge again,
     * while navigatedToMain keeps the jump to MainActivity single.
     */
    override fun onSplashSkipped() {
        startSplashFlow()
    }

    /**
     * Set by the first completion callback, so later callbacks from a restarted flow are ignored.
     */
    private var navigatedToMain: Boolean = false

    private var animator: ObjectAnimator? = null
    private val adBridge by lazy { SQAdBridge(this) }

    override fun initDataObserver() {
    }

    override fun getLayoutId(): Int = R.layout.activity_power_splash

    override fun initView() {
        if (!isTaskRoot) {
            //判断当前activity是否是根activity
            // 已有任务时再次从桌面启动，直接结束本页
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN){
                finish()
                return
            }
        }
        // Only reached when this activity is the task root or the intent is not a launcher MAIN
        // intent.
        StartOverManager.onSplashCreate(application,this)
    }


    override fun onSplashCheck() {
        // The flag defaults to false, so on a first run the agreement dialog is shown.
        val isAgree = SpHelper.get("isAgreePolicy", false) as Boolean
        if (!isAgree) {
            AgreementDialog(this).apply {
                setOnGranted {
                    StartOverManager.onPolicyAgreed(application,this@SplashActivity)
                }
            }.show(supportFragmentManager, "agreement")

        }else{
            startSplashFlow()
        }
    }

    /**
     * 播放进度动画并触发开屏广告流程。
     */
    private fun startSplashFlow() {
        // 播放页面进度动画
        if (animator?.isRunning == true) {
            // Cancels the old infinite animator so it does not keep driving the progress bar next
            // to the new one.
            animator?.cancel()
        }
        animator = ObjectAnimator.ofInt(mDataBinding.progressBar, "progress", 0, 100).apply {
            duration = 5000L
            // Sweeps 0 to 100 every 5000 ms until cancelled by a restart or in onDestroy.
            repeatCount = ObjectAnimator.INFINITE
            start()
        }

        // 传入当前 Activity 和广告容器
        adBridge.startColdLaunchSplash(
            this,
            mDataBinding.splashAdContainer
        ) {
            // 只跳转一次
            if (!navigatedToMain) {
                navigatedToMain = true
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }


    override fun onDestroy() {
        // Stops the infinite animator before the views go away, since it would otherwise keep
        // setting the progress bar.
        animator?.let { if (it.isRunning) it.cancel() }
        super.onDestroy()
        StartOverManager.release()
    }
}
