package unnamed

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
