/*
 * Hosts three main pages in a ViewPager2 kept in step with a bottom navigation bar, and drives the
 * startup sequence. initView binds the red packet icon, starts a TaskChain of interstitial, red
 * packet and privacy steps chosen from stored flags, then builds the pager and the two-way page
 * and tab listeners. Page changes and returns from background pass through showPageAd, which
 * requests at most one interstitial per page per round; pageAdRequested is shared with
 * showAgreementDialog and onResume. The RedPacketConfig members mostly forward to an AppConfig
 * instance, and a second back press within two seconds finishes the activity.
 */
package com.jallenia.water.ui.main

import android.os.SystemClock
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.jallenia.ad.SQAdBridge
import com.jallenia.ad.SQAdManager
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import com.jallenia.startover_lib.redpacket.RedPacketHelper
import com.jallenia.startover_lib.taskchain.TaskChain
import com.jallenia.startover_lib.taskchain.TaskType
import com.jallenia.water.R
import com.jallenia.water.adapter.FragmentAdapter
import com.jallenia.water.config.AppConfig
import com.jallenia.water.databinding.ActivityMainBinding
import com.jallenia.water.dialog.AgreementDialog
import com.jallenia.water.ui.fragment.HistoryFragment
import com.jallenia.water.ui.fragment.MainFragment
import com.jallenia.water.ui.fragment.UserFragment
import com.jallenia.water.util.DrinkTypeUtils
import com.google.android.material.navigation.NavigationBarView
import java.util.Date
import unnamed.ActivityUtil
import unnamed.AppVersionInfo
import unnamed.DialogTaskChainListener
import unnamed.RedPacketConfig
import unnamed.SpHelper

class MainActivity : BaseActivity<BaseViewModel<*>, ActivityMainBinding>(), RedPacketConfig,
    DialogTaskChainListener {
    /**
     * Source of the values returned by the RedPacketConfig overrides below.
     */
    private val appConfig = AppConfig()

    /**
     * elapsedRealtime of the last back press that showed the exit toast; starts at 0 and is
     * compared in onBackPressed.
     */
    private var lastBackPressTime = 0L

    private var pagerAdapter: FragmentAdapter? = null

    // 当前页，onResume 时用于重新请求插屏
    private var currentPageIndex = 0

    // 记录各 Tab 是否已请求过插屏广告（0 未请求，1 已请求；从后台返回时重置）
    private val pageAdRequested = arrayListOf(0, 0, 0, 0)

    /**
     * Created on first use in showPageAd, and only when an interstitial is actually requested.
     */
    private val adBridge by lazy { SQAdBridge(this) }

    override fun getLayoutId(): Int = R.layout.activity_main


    override fun initView() {
        ActivityUtil.setup(this)
        // 绑定中间红包图标
        RedPacketHelper.bindRedPacketView(mDataBinding.ivRed, false, this@MainActivity)

        startTaskChain()

        // 初始化Fragment列表
        pagerAdapter = FragmentAdapter(this@MainActivity)
        pagerAdapter?.addFragment(MainFragment(), 0, 111)
        pagerAdapter?.addFragment(HistoryFragment.create(), 1, 222)
        pagerAdapter?.addFragment(UserFragment.newInstance(), 2, 333)
        // Swiping is disabled so pages change only through the bottom bar, and offscreenPageLimit
        // equals the page count (3), so all three fragments stay created.
        mDataBinding.pager.setUserInputEnabled(false)
        mDataBinding.pager.offscreenPageLimit = pagerAdapter!!.itemCount
        mDataBinding.pager.adapter = pagerAdapter

        mDataBinding.bottomNav.inflateMenu(R.menu.bottom_nav_menu)
        // ViewPager2页面切换
        mDataBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 切换 Tab 时按需请求插屏广告
                showPageAd(position)
                // The red packet icon is visible only on the first page, where RedPacketHelper's rule
                // decides it.
                if (position == 0) RedPacketHelper.bindRedPacketView(mDataBinding.ivRed, false, this@MainActivity)
                else mDataBinding.ivRed.visibility = View.GONE

                when (position) {
                    // Each branch sets the tab only when it differs, so the item listener then
                    // finds the pager already on that page and the two listeners do not call each
                    // other again.
                    0 -> if (mDataBinding.bottomNav.selectedItemId != R.id.nav_main) {
                        mDataBinding.bottomNav.selectedItemId = R.id.nav_main
                    }

                    1 -> if (mDataBinding.bottomNav.selectedItemId != R.id.nav_history) {
                        mDataBinding.bottomNav.selectedItemId = R.id.nav_history
                    }

                    2 -> if (mDataBinding.bottomNav.selectedItemId != R.id.nav_user) {
                        mDataBinding.bottomNav.selectedItemId = R.id.nav_user
                    }
                }
            }
        })

        mDataBinding.bottomNav.itemIconTintList = null
        mDataBinding.bottomNav.labelVisibilityMode =
            NavigationBarView.LABEL_VISIBILITY_LABELED
        mDataBinding.bottomNav.setOnItemSelectedListener { item ->
            val index = when (item.itemId) {
                R.id.nav_main -> 0
                R.id.nav_history -> 1
                R.id.nav_user -> 2
                else -> -1
            }
            // Selecting a tab moves the pager without animation; the resulting onPageSelected then
            // handles the ad request and the red packet icon.
            if (index != -1 && mDataBinding.pager.currentItem != index) {
                mDataBinding.pager.setCurrentItem(index, false)
            }
            // Returning false for an unknown item leaves it unselected.
            index != -1
        }
    }

    /**
     * ==================== 启动流程 ====================
     */
    private fun startTaskChain() {
        val shouldShowRedPacket = RedPacketHelper.shouldShowRedPacket()
        val policyAccepted = SpHelper.get("isAgreePolicy", false) as Boolean

        // Examples: red packet shown and policy not accepted gives INTERSTITIAL_1, RED_PACKET,
        // INTERSTITIAL_2, PRIVACY; neither gives INTERSTITIAL_1, PRIVACY, INTERSTITIAL_3; policy
        // accepted without red packet gives INTERSTITIAL_1 alone.
        val tasks = mutableListOf<TaskType>()
        tasks.add(TaskType.INTERSTITIAL_1)
        if (shouldShowRedPacket) {
            tasks.add(TaskType.RED_PACKET)
            tasks.add(TaskType.INTERSTITIAL_2)
        }
        if (!policyAccepted) {
            tasks.add(TaskType.PRIVACY)
            if (!shouldShowRedPacket) tasks.add(TaskType.INTERSTITIAL_3)
        }
        TaskChain.startChain(this@MainActivity, tasks, this@MainActivity)
        TaskChain.runCurrentTask(this@MainActivity)
    }

    override fun onTaskExecute(type: TaskType) {
        when (type) {
            // Only PRIVACY is handled here: the chain advances once the user grants the agreement
            // dialog, and other task types get no action from this method.
            TaskType.PRIVACY -> showAgreementDialog { TaskChain.nextTask(this, type) }
            else -> {}
        }
    }

    override fun showRedPacketOnDialog(viewLayout: View, dialogFragment: DialogFragment) {
        RedPacketHelper
            .animateRedPacket(viewLayout, dialogFragment, mDataBinding.ivRed)
    }

    override fun refreshRedPacket() {
        RedPacketHelper.bindRedPacketView(mDataBinding.ivRed, false, this@MainActivity)
    }

    override fun onBackPressed() {
        val now = SystemClock.elapsedRealtime()
        // Example: a press at 10000 ms shows the toast; a press at 11500 ms (1500 later) finishes,
        // while one at 12500 ms would show the toast again.
        if (now - lastBackPressTime > 2000) {
            showToast("再按一次退出应用")
            lastBackPressTime = now
        } else {
            finish()
        }
    }

    private fun showAgreementDialog(onConfirmed: () -> Unit) {
        // The stored "target" value goes to DrinkTypeUtils each time, or 2000 if none is stored.
        DrinkTypeUtils.setTarget(
            (SpHelper.get("target", 2000L) as Long).toInt()
        )
        val isAgree = SpHelper.get("isAgreePolicy", false) as Boolean
        if (isAgree.not()) {
            // Both branches show the same dialog; the other branch also marks page 0 as requested,
            // so showPageAd skips an interstitial for page 0 until onResume resets the marks.
            if (AppVersionInfo.getChannelValue() == "004") {
                AgreementDialog(this).run {
                    setOnGranted { onConfirmed() }
                    show(supportFragmentManager, "agreement")
                }
            } else {
                pageAdRequested[0] = 1
                AgreementDialog(this).run {
                    setOnGranted { onConfirmed() }
                    show(supportFragmentManager, "agreement")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 从后台回到前台时，重置各页标记并重新请求当前页插屏
        if (SQAdManager.isFromBack()) {
            pageAdRequested[0] = 0
            pageAdRequested[1] = 0
            pageAdRequested[2] = 0
            pageAdRequested[3] = 0
            // currentPageIndex is the last page passed to showPageAd, so the page in view gets a
            // fresh request.
            showPageAd(currentPageIndex)
        }
    }

    /** 切换 Tab 时请求对应页面插屏广告（首次到达才请求） */
    private fun showPageAd(pageIndex: Int) {
        // Stored before the early returns, so onResume can retry this page even when no ad was
        // requested now.
        currentPageIndex = pageIndex
        val isAgree = SpHelper.get("isAgreePolicy", false) as Boolean
        // Before the policy is accepted the page is left unmarked, so its first visit afterwards
        // still requests an ad.
        if (isAgree.not()) return
        if (pageAdRequested[pageIndex] != 0) return  // 本轮已请求过，跳过
        pageAdRequested[pageIndex] = 1
        // The mark is set even on channel "004", where no interstitial is requested.
        if (AppVersionInfo.getChannelValue() != "004") {
            adBridge.startInterstitial(this)
        }
    }


    /**
     * ==================== RedPacketConfig ====================
     */
    override fun onRewardClaimed(view: View, rewardDate: Date, value: Double) {
        appConfig.onRewardClaimed(view, rewardDate, value)
    }

    override fun getRewardAmount(): Int = appConfig.getRewardAmount()

    override fun onAdViewShown(
        view: View, type: Int, showCloseButton: Boolean, isRealScreenEffect: Boolean
    ) {
        appConfig.onAdViewShown(view, type, showCloseButton, isRealScreenEffect)
    }

    /**
     * Fixed at false instead of read from appConfig like the neighbouring overrides.
     */
    override fun isAdEnabled(): Boolean = false

    override fun isRewardEnabled(): Boolean? = appConfig.isRewardEnabled()

    override fun getRewardDelay(): Int? = appConfig.getRewardDelay()

    override fun getRewardCount(): Int? = appConfig.getRewardCount()

    override fun getRewardLimit(): Int? = appConfig.getRewardLimit()

    override fun getNativeId(): Int? = appConfig.getNativeId()

    override fun getSplashId(): Int? = appConfig.getSplashId()

    override fun getRewardId(): Int? = appConfig.getRewardId()

    override fun getAppName(): String = appConfig.getAppName()

    override fun getFeedId(): Int? = appConfig.getFeedId()

    override fun getInterstitialId(): Int? = appConfig.getInterstitialId()

    /**
     * Nothing happens when an ad is reported ready.
     */
    override fun onAdReady() = Unit

    override fun getBannerId(): Int? = appConfig.getBannerId()

    override fun getInterstitialLimit(): Int = appConfig.getInterstitialLimit()

    /**
     * No data is observed on this screen.
     */
    override fun initDataObserver() {

    }

}
