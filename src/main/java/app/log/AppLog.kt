package app.log

import android.util.Log

/**
 * App-wide log. Messages go to logcat under one tag; [isError] picks the error level.
 */
object AppLog {
    private const val TAG = "AppLog"

    @JvmStatic
    fun log(message: String, isError: Boolean) {
        if (isError) Log.e(TAG, message) else Log.d(TAG, message)
    }
}
