/*
 * Each check reads AppVersionInfo's channel value again and matches one exact code string.
 */
package com.jallenia.water.util

import unnamed.AppVersionInfo

object ChannelChecker {
    fun isChannel001(): Boolean = AppVersionInfo.getChannelValue() == "001"

    fun isChannel002(): Boolean = AppVersionInfo.getChannelValue() == "002"

    fun isChannel003(): Boolean = AppVersionInfo.getChannelValue() == "003"

    fun isChannel004(): Boolean = AppVersionInfo.getChannelValue() == "004"
}
