package app.device

import java.util.concurrent.TimeUnit

/**
 * Utility class wrapping [Long] values that represent a duration.
 *
 * @property duration the duration.
 * @property unit the [TimeUnit] of the duration.
 */
internal open class Duration(
    val duration: Long,
    val unit: TimeUnit
) {
    constructor(duration: Int, unit: TimeUnit) : this(duration.toLong(), unit)

    fun toMillis(): Long {
        return unit.toMillis(duration)
    }

    /**
     * Compared in milliseconds, so 1 SECONDS equals 1000 MILLISECONDS; 1000 NANOSECONDS truncates
     * to 0 and equals 0 MILLISECONDS.
     */
    override fun equals(other: Any?): Boolean {
        return other is Duration && this.toMillis() == other.toMillis()
    }

    override fun hashCode(): Int {
        return toMillis().hashCode()
    }

    override fun toString(): String {
        return toMillis().toString()
    }
}
