/*
 * Wraps a cache entry's body as a closable source: getSource hands back the given source, or opens
 * one from the snapshot path and keeps it. Both members synchronize on the instance, and once
 * close has run, getSource throws.
 */
package app.cache

import okhttp3.internal.closeQuietly
import java.io.File
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

class DiskCache(
    source: BufferedSource,
    private val directory: File,
    override val metadata: CacheEntry.Metadata,
) : CacheEntry(null) {

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()

        // Whichever source is returned is stored, so later calls reuse it and close can release
        // it.
        return source ?: fileSystem().source(checkNotNull(snapshot)).buffer().also { source = it }
    }

    private var source: BufferedSource? = source
    private var snapshot: Path? = null
    private var closed = false

    init {
        require(directory.isDirectory) { "cacheDirectory must be a directory." }
    }

    @Synchronized
    override fun close() {
        closed = true
        source?.closeQuietly()
        // close also deletes the snapshot file, if one was set.
        snapshot?.let(fileSystem()::delete)
    }

    private fun checkNotClosed() {
        check(!closed) { "closed" }
    }

    fun fileSystem(): FileSystem {
        return FileSystem.SYSTEM
    }
}
