/*
 * Event carrying one flag: whether the app is in the background.
 */
package com.jallenia.water.event

data class AppStatusChangedEvent(val isOnBackground: Boolean)
