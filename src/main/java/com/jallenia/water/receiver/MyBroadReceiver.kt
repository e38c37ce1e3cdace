package com.jallenia.water.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import unnamed.Logger

class MyBroadReceiver : BroadcastReceiver() {
    companion object {
        fun register(context: Context) {
            // A plain system broadcast (screen off) is enough for the receiver to log actions.
            context.registerReceiver(MyBroadReceiver(), IntentFilter(Intent.ACTION_SCREEN_OFF))
        }
    }
    /**
     * Passes the action, which may be null, to the log. Nothing else is done.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Logger.log(intent.action.toString())
    }
}
