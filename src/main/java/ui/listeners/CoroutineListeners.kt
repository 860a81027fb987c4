/*
 * Extension functions that wrap a suspending handler in the matching listener class and install it
 * on the view. The context defaults to Dispatchers.Main, so handlers start on the UI thread. Each
 * call replaces any listener of that kind already set.
 */
package ui.listeners

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(CompoundButton, Boolean) -> Unit,
) {
    setOnCheckedChangeListener(
        CheckedChangeListener(context, handler)
    )
}

fun RadioGroup.onRadioCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(RadioGroup, Int) -> Unit,
) {
    setOnCheckedChangeListener(
        RadioChangeListener(context, handler)
    )
}

/**
 * View.setOnScrollChangeListener exists only from Android API 23.
 */
fun View.onScrollChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(View, Int, Int, Int, Int) -> Unit,
) {
    setOnScrollChangeListener(
        ScrollChangeListener(context, handler)
    )
}
