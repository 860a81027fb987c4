package app.rx

import android.util.Log
import io.reactivex.functions.Consumer

/** An onError handler for subscriptions whose errors are only written to logcat. */
class ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Log.e("ErrorConsumer", t.message ?: t.toString(), t)
    }
}
