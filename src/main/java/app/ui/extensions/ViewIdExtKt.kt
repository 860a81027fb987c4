/*
 * Hands out view IDs. Calls on the main thread count down a reserved counter, and other threads
 * use the platform generator or an atomic counter that counts up.
 */
package app.ui.extensions

import android.os.Build
import android.view.View
import app.threading.MainThreadHolder
import java.util.concurrent.atomic.AtomicInteger

private var reservedViewId = 0x00FFFFFE
private val nextViewId = AtomicInteger(1)

fun View.assignViewId(): Int {
    val viewId = generateViewId()
    id = viewId
    // With saving turned off, the view does not save or restore its instance state under this
    // generated ID.
    isSaveEnabled = false
    return viewId
}

private fun generateViewId(): Int {
    return if (MainThreadHolder.mainThread === Thread.currentThread()) {
        // On the main thread, hand out IDs from a reserved range, counting down.
        val viewId = reservedViewId
        // The countdown wraps after 1: the call that returns 1 resets the next value to
        // 0x00FFFFFE.
        reservedViewId = (if (viewId == 1) 0x00FFFFFF else viewId) - 1
        viewId
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View.generateViewId()
        } else {
            generateCompatViewId()
        }
    }
}

private fun generateCompatViewId(): Int {
    while (true) {
        val result = nextViewId.get()
        var newValue = result + 1
        // For example, at 0x00FFFFFF this returns 0x00FFFFFF and stores 1. If another thread
        // changed the counter first, compareAndSet fails and the loop retries.
        if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0.
        if (nextViewId.compareAndSet(result, newValue)) {
            return result
        }
    }
}

fun View.getOrCreateViewId(): Int {
    val currentId = id
    // An ID that is already set is kept, so only views without one get a generated ID and have
    // state saving turned off.
    return if (currentId == View.NO_ID) assignViewId() else currentId
}
