package app.threading

import android.os.Looper

/** Keeps the main (UI) thread, to tell main-thread callers from others. */
object MainThreadHolder {
    val mainThread: Thread = Looper.getMainLooper().thread
}
