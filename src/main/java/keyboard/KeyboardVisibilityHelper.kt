package keyboard

import android.app.Activity
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/** Tells [listener] each time the soft keyboard of [activity] opens (true) or closes (false). */
object KeyboardVisibilityHelper {
    fun listen(activity: Activity, listener: (Boolean) -> Unit) {
        KeyboardVisibilityEvent.setEventListener(activity) { isOpen -> listener(isOpen) }
    }
}
