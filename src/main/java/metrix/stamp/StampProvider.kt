package metrix.stamp

import stamps.StampType

/** One stamp of the data the attribution SDK sends: its type and its current values. */
internal abstract class StampProvider {
    abstract fun getStamp(): StampType

    abstract fun getStampData(): Map<String, Any?>
}
