/*
 * A Logger with no parent and INFO as its minimum level, shared through DEFAULT.
 */
package app.logging

internal class DefaultLogger : Logger() {
    companion object {
        val DEFAULT = DefaultLogger()
    }
}
