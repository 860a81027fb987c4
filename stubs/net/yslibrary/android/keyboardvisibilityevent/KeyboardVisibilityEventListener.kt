// Stand-in for KeyboardVisibilityEvent (net.yslibrary.keyboardvisibilityevent), not served by any
// registry: the listener told whether the soft keyboard is open.
package net.yslibrary.android.keyboardvisibilityevent

fun interface KeyboardVisibilityEventListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
