// Stand-in for KeyboardVisibilityEvent (net.yslibrary.keyboardvisibilityevent), not served by any
// registry: watches the activity's content layout and tells the listener when the soft keyboard
// opens or closes (the visible frame shrinks by more than a sixth of the root height, or the IME
// inset is shown where the platform reports it). The listener is dropped when the activity is
// destroyed or when it is unregistered.
package net.yslibrary.android.keyboardvisibilityevent

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object KeyboardVisibilityEvent {

    @JvmStatic
    fun isKeyboardVisible(activity: Activity): Boolean {
        val root = contentRoot(activity)
        ViewCompat.getRootWindowInsets(root)?.let {
            if (it.isVisible(WindowInsetsCompat.Type.ime())) return true
        }
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        val height = root.rootView.height
        return height > 0 && height - r.bottom > height / 6
    }

    @JvmStatic
    fun setEventListener(activity: Activity, listener: KeyboardVisibilityEventListener) {
        registerEventListener(activity, listener)
    }

    @JvmStatic
    fun registerEventListener(activity: Activity, listener: KeyboardVisibilityEventListener): Unregistrar {
        val root = contentRoot(activity)
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var wasOpen = isKeyboardVisible(activity)
            override fun onGlobalLayout() {
                val open = isKeyboardVisible(activity)
                if (open != wasOpen) {
                    wasOpen = open
                    listener.onVisibilityChanged(open)
                }
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    a.application.unregisterActivityLifecycleCallbacks(this)
                }
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        }
        activity.application.registerActivityLifecycleCallbacks(callbacks)
        return Unregistrar { callbacks.onActivityDestroyed(activity) }
    }

    private fun contentRoot(activity: Activity): View =
        (activity.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
            ?: activity.findViewById(android.R.id.content)
}
