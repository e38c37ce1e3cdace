package com.jallenia.water.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.didichuxing.doraemonkit.util.q

class MyBroadReceiver : BroadcastReceiver() {
    companion object {
        fun register(context: Context) {
        }
    }
    /**
     * Passes the action, which may be null, to q.b. Nothing else is done.
     */
    override fun onReceive(context: Context, intent: Intent) {
        q.b(intent.action)
    }
}
