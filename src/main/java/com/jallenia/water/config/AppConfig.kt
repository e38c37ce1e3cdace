/*
 * Implements ConfigProvider with fixed answers: it always reports enabled, looks up the app name
 * through AppInfoUtil for the package string "com.jallenia.water", and returns a hard-coded
 * integer literal from each integer getter. No state is held, so the getters can be called in any
 * order and give the same values every time.
 */
package com.jallenia.water.config

import android.view.View
import java.util.Date
import unnamed.AppInfoUtil
import unnamed.ConfigProvider

class AppConfig : ConfigProvider {
    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Asks AppInfoUtil on every call instead of caching, so the result follows whatever that
     * helper returns for this package string.
     */
    override fun getAppName() = AppInfoUtil.getAppName("com.jallenia.water")

    /**
     * Each integer getter returns a literal written into the class, so changing one means editing
     * the number here.
     */
    override fun getAppIcon(): Int {
        return 2132344867
    }

    override fun getNoticeIcon(): Int {
        return 2132344866
    }

    override fun getWaterFillIcon(): Int {
        return 2132344916
    }

    override fun getPageBackground(): Int {
        return 2132344918
    }

    override fun getActionUnselectedIcon(): Int {
        return 2132344919
    }

    override fun getMallUnselectedIcon(): Int {
        return 2132344917
    }

    override fun getHomeSelectedIcon(): Int {
        return 2132344915
    }

    override fun getMallSelectedIcon(): Int {
        return 2132344939
    }

    override fun getEmptyRes(): Int {
        return 2132476042
    }

    override fun getMineSelectedIcon(): Int {
        return 2132344940
    }

    override fun getThemeRes(): Int {
        return 2132082910
    }

    override
    fun bindItem(itemView: View, position: Int, isTextIcon: Boolean, isBgColor: Boolean) {
    }

    override fun bindReward(itemView: View, rewardDate: Date, amount: Double) {
    }
}
