/*
 * Lets the ad module log through unnamed.Logger under this name.
 */
package com.jallenia.ad.util

typealias LogUtil = unnamed.Logger
