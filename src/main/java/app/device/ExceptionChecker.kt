package app.device

/** Tells crashes that the attribution SDK caused from the app's own. */
internal object ExceptionChecker {
    private val sdkPackages = listOf("ir.metrix.", "metrix.")

    /** True when a frame of [error], or of any of its causes, runs in the SDK's code. */
    fun isCausedBySdk(error: Throwable): Boolean =
        generateSequence(error, Throwable::cause).take(MAX_CAUSES).any { cause ->
            cause.stackTrace.any { frame -> sdkPackages.any { frame.className.startsWith(it) } }
        }

    /** How deep the cause chain is followed (a chain may loop back on itself). */
    private const val MAX_CAUSES = 10
}
