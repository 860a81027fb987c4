package app.thread

import android.os.Looper

/** The app's main (UI) thread. */
val mainThread: Thread = Looper.getMainLooper().thread
