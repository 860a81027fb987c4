/*
 * Adapts CompoundButton check changes to a suspending handler by starting a GlobalScope coroutine
 * for each event. Because the start is dispatched, on a main-thread context the handler runs after
 * onCheckedChanged has returned.
 */
package ui.listeners

import android.widget.CompoundButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class CheckedChangeListener(
    val context: CoroutineContext,
    val handler: suspend CoroutineScope.(CompoundButton, Boolean) -> Unit,
) : CompoundButton.OnCheckedChangeListener {

    // Each change runs the handler in a new coroutine on the given context.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        GlobalScope.launch(context, CoroutineStart.DEFAULT) {
            handler(buttonView, isChecked)
        }
    }
}
