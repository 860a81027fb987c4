// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry:
// MetrixUnhandledException, the wrapper of an uncaught exception that the SDK caused.
package ir.metrix.utils

class MetrixUnhandledException(cause: Throwable) : Exception(cause)
