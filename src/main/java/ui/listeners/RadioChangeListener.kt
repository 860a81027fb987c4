package ui.listeners

import android.widget.RadioGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class RadioChangeListener(
    val context: CoroutineContext,
    val handler: suspend CoroutineScope.(RadioGroup, Int) -> Unit,
) : RadioGroup.OnCheckedChangeListener {
    // Each change runs the handler in a new coroutine on the given context.
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        GlobalScope.launch(context, CoroutineStart.DEFAULT, block = {
            handler(group, checkedId)
        })
    }
}
