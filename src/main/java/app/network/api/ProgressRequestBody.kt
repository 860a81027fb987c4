/*
 * Wraps a MultipartBody so an upload reports its progress. Length and type come from the wrapped
 * body. writeTo sends the bytes through a CountingSink, which adds up bytes, reports a percentage
 * to onUploadProgress, then forwards and flushes each chunk.
 */
package app.network.api

import app.util.Logger
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import java.io.IOException

open class ProgressRequestBody(
    private val multipartBody: MultipartBody,
    var onUploadProgress: ((Int) -> Unit)? = null
) : RequestBody() {
    private var currentSink: CountingSink? = null

    override fun contentLength(): Long {
        return multipartBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return multipartBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // A new CountingSink on each writeTo restarts the count at zero if the body is written
        // again.
        currentSink = CountingSink(sink)
        val bufferedSink: BufferedSink = currentSink!!.buffer()
        multipartBody.writeTo(bufferedSink)
        bufferedSink.flush()
    }

    inner class CountingSink(delegate: Sink) :
        ForwardingSink(delegate) {
        var bytesWritten = 0L
        val startTime = System.currentTimeMillis()

        @Throws(IOException::class)
        override fun write(source: Buffer, byteCount: Long) {
            bytesWritten += byteCount
            Logger.logInfo(
                "byteCount ==> $byteCount ${(((bytesWritten * 100f) / contentLength()).toInt())} ${(System.currentTimeMillis() - startTime) / 10}"
            )
            // Example: 500 of 2000 bytes gives (500 * 100f / 2000).toInt() = 25.
            onUploadProgress?.invoke(((bytesWritten * 100f) / contentLength()).toInt())
            super.write(source, byteCount)
            // Flushing after each chunk means the next percentage follows bytes that have already
            // been sent on.
            delegate.flush()
        }
    }
}
