package app.cache

import java.io.Closeable
import okio.BufferedSource

/**
 * One entry of a disk cache: its content as a source and the metadata it was stored with.
 * [parent] is the entry this one was derived from, if any.
 */
abstract class CacheEntry(val parent: CacheEntry?) : Closeable {
    abstract val metadata: Metadata

    abstract fun getSource(): BufferedSource

    /** What an entry was stored with; each kind of entry says what it holds. */
    interface Metadata
}
