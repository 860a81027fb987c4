package app.device

import app.logging.DefaultLogger
import ir.metrix.utils.MetrixUnhandledException
import ir.metrix.utils.ComponentHolder
import app.util.tryOrNull

/**
 * Uncaught exception handler that logs and reports crashes caused by the SDK.
 *
 * @property defaultHandler the handler this class should delegate to for any other crash.
 */
internal class CrashReporter(private val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    /**
     * Crashes caused by the SDK are logged and reported but never passed to the default handler;
     * all others go only to the default handler.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Wrapped so a failure while reporting cannot throw out of the uncaught-exception handler.
        tryOrNull {
            if (ExceptionChecker.isCausedBySdk(e)) {
                DefaultLogger.DEFAULT.logWtf(
                    "Unhandled exception occurred in Metrix SDK",
                    MetrixUnhandledException(e),
                    "Thread" to t.name
                )
                ComponentHolder.component?.errorReporter()?.report(e, null)
            } else {
                defaultHandler?.uncaughtException(t, e)
            }
        }
    }
}
