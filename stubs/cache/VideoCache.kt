// Stand-in for AndroidVideoCache (com.danikula:videocache, HttpProxyCacheServer), not served by any
// registry, under the name the app uses (cache.VideoCache). getProxyUrl gives the local copy of a
// video once it is fully cached; otherwise it gives the original url back and caches the video in
// the background (files in <cacheDir>/video-cache, oldest removed past maxCacheSize).
package cache

import android.content.Context
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

class VideoCache private constructor(context: Context, private val maxCacheSize: Long) {

    private val dir = File(context.applicationContext.cacheDir, "video-cache").apply { mkdirs() }

    class Builder(private val context: Context) {
        private var maxCacheSize: Long = 512L * 1024 * 1024

        fun maxCacheSize(bytes: Long): Builder {
            require(bytes > 0) { "Max size must be positive number!" }
            maxCacheSize = bytes
            return this
        }

        fun build(): VideoCache = VideoCache(context, maxCacheSize)
    }

    fun isCached(url: String): Boolean = fileFor(url).exists()

    /**
     * A cached video gives its plain file path here, where the library gives a file Uri. An
     * uncached one gives the url back unchanged while it downloads in the background, where the
     * library gives a local proxy url that streams the video as it caches it.
     */
    fun getProxyUrl(url: String): String {
        val file = fileFor(url)
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis())
            return file.absolutePath
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            executor.execute { download(url, file) }
        }
        return url
    }

    private fun fileFor(url: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(url.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val ext = url.substringAfterLast('/').substringAfterLast('.', "").substringBefore('?')
        return File(dir, if (ext.isNotEmpty() && ext.length <= 4) "$name.$ext" else name)
    }

    private fun download(url: String, target: File) {
        if (target.exists()) return
        val part = File(target.path + ".download")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                if (connection.responseCode in 200..299) part.renameTo(target)
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            part.delete()
            trim()
        }
    }

    private fun trim() {
        val files = dir.listFiles()?.filter { !it.name.endsWith(".download") }?.sortedBy { it.lastModified() } ?: return
        var total = files.sumOf { it.length() }
        for (f in files) {
            if (total <= maxCacheSize) break
            total -= f.length()
            f.delete()
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
