/*
 * Draws a bitmap through a rounded-rectangle path that has its own radius for each corner. The
 * output takes its pixel size from size, or from the input when a dimension is not in pixels, and
 * is scaled down by Coil's FILL multiplier. The input is centred through a shader, so any overflow
 * is cropped. cacheKey, equals and hashCode all depend only on the four radii.
 */
package image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import androidx.core.graphics.createBitmap
import bitmap.compatConfig
import coil.decode.DecodeUtils
import coil.size.Scale
import coil.size.Dimension
import coil.size.Size
import kotlin.math.roundToInt

/** A [ImageTransformation] that rounds the corners of an image. */
class RoundedCorners(
    @Px private val topLeftRadius: Float = 0f,
    @Px private val topRightRadius: Float = 0f,
    @Px private val bottomLeftRadius: Float = 0f,
    @Px private val bottomRightRadius: Float = 0f
) : ImageTransformation {

    constructor(@Px radius: Float) : this(radius, radius, radius, radius)

    /**
     * A negative radius makes require throw IllegalArgumentException at construction.
     */
    init {
        require(
            topLeftRadius >= 0 &&
                topRightRadius >= 0 &&
                bottomLeftRadius >= 0 &&
                bottomRightRadius >= 0
        ) {
            "All radii must be >= 0."
        }
    }

    override val cacheKey: String =
        "${RoundedCorners::class.java.name}-" +
            "$topLeftRadius,$topRightRadius,$bottomLeftRadius,$bottomRightRadius"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Draw a rounded rect.
        val width = (size.width as? Dimension.Pixels)?.px ?: input.width
        val height = (size.height as? Dimension.Pixels)?.px ?: input.height
        // With FILL, the multiplier is the larger of the width and height ratios. For a 400x200
        // input and a 100x100 target, the ratios are 0.25 and 0.5, so the multiplier is 0.5 and
        // the output is 200x200. The offsets below are then (-100, 0), which trims the sides.
        val multiplier = DecodeUtils.computeSizeMultiplier(input.width, input.height, width, height, Scale.FILL)
        val output = createBitmap(
            (width / multiplier).roundToInt(),
            (height / multiplier).roundToInt(),
            input.compatConfig
        )
        // The cleared canvas keeps everything outside the rounded path transparent.
        val canvas = Canvas(output).apply { drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) }

        val matrix = Matrix()
        val dx = (output.width - input.width) / 2f
        val dy = (output.height - input.height) / 2f
        matrix.setTranslate(dx, dy)

        // Crop the input to the canvas.
        paint.shader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(matrix)
        }
        canvas.drawPath(
            Path().apply {
                addRoundRect(
                    RectF().apply { set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()) },
                    floatArrayOf(
                        topLeftRadius,
                        topLeftRadius,
                        topRightRadius,
                        topRightRadius,
                        bottomRightRadius,
                        bottomRightRadius,
                        bottomLeftRadius,
                        bottomLeftRadius
                    ),
                    Path.Direction.CW
                )
            },
            paint
        )

        return output
    }

    override fun equals(other: Any?) = when {
        this === other -> true
        other is RoundedCorners &&
            topLeftRadius == other.topLeftRadius &&
            topRightRadius == other.topRightRadius &&
            bottomLeftRadius == other.bottomLeftRadius &&
            bottomRightRadius == other.bottomRightRadius -> true
        else -> false
    }

    /**
     * Mixes the radii in the same order that equals compares them, so instances that are equal
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = topLeftRadius.hashCode()
        result = 31 * result + topRightRadius.hashCode()
        result = 31 * result + bottomLeftRadius.hashCode()
        result = 31 * result + bottomRightRadius.hashCode()
        return result
    }
}
