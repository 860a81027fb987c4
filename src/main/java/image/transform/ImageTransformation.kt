package image.transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * An interface for transforming Bitmaps.
 */
interface ImageTransformation {

    /**
     * Produces a new bitmap from input; size is the requested output size, which implementations
     * may ignore.
     */
    suspend fun transform(input: Bitmap, size: Size): Bitmap

    /** A unique key representing this transformation. */
    val cacheKey: String
}
