package app.ui.finesguide

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/** A filled circle of [radius] centred at ([centerX], [centerY]) (pixels), as a product's colour swatch. */
class CircleDrawable(
    val context: Context,
    private val centerX: Float,
    private val centerY: Float,
    private val radius: Float
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /** A colour code such as "#FF0000". */
    fun setFillColor(colorCode: String) {
        fillPaint.color = Color.parseColor(colorCode)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) = canvas.drawCircle(centerX, centerY, radius, fillPaint)

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
