// Stand-in for KeyboardVisibilityEvent (net.yslibrary.keyboardvisibilityevent), not served by any
// registry: removes a listener that registerEventListener added.
package net.yslibrary.android.keyboardvisibilityevent

fun interface Unregistrar {
    fun unregister()
}
