/*
 * Builds the config stamp, whose only data is the current wall-clock time in milliseconds.
 */
package metrix.stamp

import stamps.StampType

internal object ConfigStampProvider : StampProvider() {
    private val stamp = StampType.CONFIG_STAMP
    override fun getStamp() = stamp
    override fun getStampData(): Map<String, Any?> = mapOf("timestamp" to System.currentTimeMillis())
}
