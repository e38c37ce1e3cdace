/*
 * One marquee entry: a drawable resource id, a name and a time text.
 */
package com.jallenia.startover_lib.repository.bean

import androidx.annotation.DrawableRes

data class RedPacketMarqueeModel(@DrawableRes val icon: Int, val name: String, val time: String)
