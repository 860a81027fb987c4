package app.bundle

import android.os.Bundle
import android.os.IBinder
import java.lang.reflect.Method

/**
 * The method is resolved once per holder. PUBLICATION mode lets racing threads each resolve it,
 * and the first stored result is kept.
 */
private val putIBinderMethodLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
    Bundle::class.java.getMethod("putIBinder", String::class.java, IBinder::class.java).apply {
        isAccessible = true
    }
}

internal fun getPutIBinderMethod(): Method = putIBinderMethodLazy.value

/**
 * Puts a binder value into this bundle by calling Bundle.putIBinder through reflection.
 *
 * @param key    the key to store the binder under.
 * @param binder the binder value to insert.
 */
internal fun Bundle.putBinder(key: String, binder: IBinder) {
    getPutIBinderMethod().invoke(this, key, binder)
}
