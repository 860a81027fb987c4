package app.bundle

import android.os.Bundle
import app.thread.mainThread

/**
 * Holds the Bundle read by bundle-delegated properties: a plain field on the main thread,
 * a thread-local value on any other thread.
 */
open class BundleHolder {
    /**
     * Only the main thread uses the shared field. Every other thread reads and writes its own
     * thread-local copy.
     */
    @PublishedApi
    internal var bundle: Bundle? = null
        get() = if (mainThread == Thread.currentThread()) field else bundleThreadLocal.get()
        set(value) {
            if (mainThread == Thread.currentThread()) field = value else bundleThreadLocal.set(value)
        }

    /**
     * Created on first use, which happens only on a non-main thread.
     */
    @PublishedApi
    internal val bundleThreadLocal by lazy { ThreadLocal<Bundle>() }

    @PublishedApi
    internal val booleanThreadLocal by lazy { ThreadLocal<Boolean>() }

    // Flag stored per thread in the same way as the bundle
    private var booleanValue: Boolean = false

    /**
     * Follows the same split as bundle: the main thread writes the field, others their
     * thread-local.
     */
    @PublishedApi
    internal fun setBooleanValue(value: Boolean) {
        if (mainThread == Thread.currentThread()) booleanValue = value else booleanThreadLocal.set(value)
    }
}
