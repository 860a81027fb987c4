package app.platform

/** How this platform attaches suppressed exceptions to a throwable and reads them back. */
internal abstract class PlatformExceptionSupport {
    abstract fun addSuppressed(cause: Throwable, exception: Throwable)

    abstract fun getSuppressed(exception: Throwable): List<Throwable>
}
