/*
 * Draws a number inside a circle, for use as a count badge. The text and circle paints are built
 * once from the context's density and colours. draw measures the current text each time to size
 * the circle. setColors and setCount change the shared paints or the text and then call
 * invalidateSelf so the host redraws. Alpha and colour-filter requests leave the paints unchanged.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import app.util.FontUtils
import app.util.ResourceUtils
import ir.mimelin.android.R

class CountBadgeDrawable(
    private var text: String,
    val context: Context
) : Drawable() {

    private var textPaint = Paint().apply {
        color = ResourceUtils.getColor(context, R.color.black90)
        // 10dp converted to pixels, so the text scales with screen density.
        textSize = context.resources.displayMetrics.density * 10
        typeface = FontUtils.bold(context)
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }
    private val circlePaint = Paint().apply {
        color = ResourceUtils.getColor(context, R.color.stroke)
        strokeWidth = context.resources.displayMetrics.density * 1
        style = Paint.Style.STROKE
        flags = Paint.ANTI_ALIAS_FLAG
    }

    override fun draw(canvas: Canvas) {
        val padding = 6
        val textBound = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBound)
        // The radius is half the text's larger side plus 6dp, with both parts truncated to int.
        // Example at density 2 with text bounds of 10x14 px: 14 / 2 = 7, plus 12, gives 19 px.
        val radius =
            ((if (textBound.width() > textBound.height()) textBound.width() else textBound.height()) / 2) + (padding * context.resources.displayMetrics.density).toInt()
        // Circle and text are centred at 12dp on both axes
        canvas.drawCircle(
            context.resources.displayMetrics.density * 12f,
            context.resources.displayMetrics.density * 12f,
            radius.toFloat(),
            circlePaint
        )
        // The text is placed by its measured bounds: x is the centre minus half the width, and the
        // baseline y is the centre plus half the height. In the example above, x = 24 - 5 = 19 and
        // y = 24 + 7 = 31.
        canvas.drawText(
            text,
            ((context.resources.displayMetrics.density * 12).toInt() - textBound.width() / 2).toFloat(),
            ((12 * context.resources.displayMetrics.density).toInt() + textBound.height() / 2).toFloat(),
            textPaint
        )
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    fun setColors(
        @ColorRes colorBackgroundRes: Int,
        @ColorRes colorTextRes: Int,
        isChecked: Boolean
    ) {
        textPaint.color = ResourceUtils.getColor(context, colorTextRes)
        circlePaint.color = ResourceUtils.getColor(context, colorBackgroundRes)
        // When checked, the circle is filled with the background colour; when unchecked, it is
        // drawn as a 1dp outline in that colour.
        if (isChecked) {
            circlePaint.style = Paint.Style.FILL
        } else if (isChecked.not()) {
            circlePaint.style = Paint.Style.STROKE
        }
        invalidateSelf()
    }

    fun setCount(count: Int) {
        text = count.toString()
        invalidateSelf()
    }
}
