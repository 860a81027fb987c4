/*
 * Crops a bitmap to a circle whose diameter is the input's shorter side, centred on the image; the
 * size argument is ignored. All instances are equal and share one cacheKey.
 */
package image.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.core.graphics.createBitmap
import bitmap.compatConfig
import coil.size.Size

/** A [ImageTransformation] that crops the image into a circle. */
class CircleCrop : ImageTransformation {

    override val cacheKey: String = CircleCrop::class.java.name

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val minSize = minOf(input.width, input.height)
        val radius = minSize / 2f
        val output = createBitmap(minSize, minSize, input.compatConfig)

        val canvas = Canvas(output)
        // The opaque circle drawn first acts as a mask, and SRC_IN then keeps only the input
        // pixels that land inside it.
        canvas.drawCircle(radius, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Centres the input on the square output. A 200x100 input gives a 100x100 output with the
        // input drawn at (-50, 0), which trims 50 px from each side.
        canvas.drawBitmap(input, radius - input.width / 2f, radius - input.height / 2f, paint)

        return output
    }

    override fun equals(other: Any?) = other is CircleCrop

    override fun hashCode() = CircleCrop::class.java.hashCode()
}
