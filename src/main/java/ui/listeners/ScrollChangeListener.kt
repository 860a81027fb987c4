/*
 * Bridges View scroll callbacks to a suspending handler, passing the new and old scroll offsets.
 */
package ui.listeners

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class ScrollChangeListener(
    val context: CoroutineContext,
    val handler: suspend CoroutineScope.(View, Int, Int, Int, Int) -> Unit,
) : View.OnScrollChangeListener {

    // Each scroll change runs the handler in a new coroutine on the given context.
    override fun onScrollChange(
        view: View,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {
        // Each scroll event starts its own coroutine, so a handler that suspends can overlap with
        // handlers for later events.
        GlobalScope.launch(
            context,
            CoroutineStart.DEFAULT,
            block = { handler(view, scrollX, scrollY, oldScrollX, oldScrollY) }
        )
    }
}
