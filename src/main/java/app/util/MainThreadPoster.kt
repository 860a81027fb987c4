/*
 * Posts a Runnable to the handler from Base.getMainHandler(), delayed when delay is nonzero;
 * skipped if that handler is null.
 */
package app.util

import ir.mimelin.android.Base

object MainThreadPoster {

    @JvmStatic
    fun post(runnable: Runnable, delay: Long = 0) {
        if (delay == 0L) Base.getMainHandler()?.post(runnable)
        else Base.getMainHandler()?.postDelayed(runnable, delay)
    }
}
