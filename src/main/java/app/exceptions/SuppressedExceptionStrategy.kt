/*
 * Records and lists suppressed exceptions through the JVM Throwable API, returning them as a list
 * view over the exception's array.
 */
package app.exceptions

import app.platform.PlatformExceptionSupport

internal open class SuppressedExceptionStrategy : PlatformExceptionSupport() {

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        (cause as java.lang.Throwable).addSuppressed(exception)
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> = exception.suppressed.asList()
}
