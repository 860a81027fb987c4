package files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** File paths behind content/file uris, and cache copies of their content. */
object FileUtils {
    /** The file-system path of [uri]; null when the provider doesn't expose one. */
    fun getPath(uri: Uri?, context: Context): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** A copy of [uri]'s content in the app's cache directory, under [name]. */
    fun copyToCache(uri: Uri, context: Context, name: String): File = File(context.cacheDir, name).also { out ->
        context.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) } }
    }
}
