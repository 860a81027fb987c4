/*
 * Draws a small marker: a 1dp-wide ring of radius 6dp around a filled dot of radius 4dp, both
 * centred 10dp from the canvas's top-left corner. At density 2, for example, the centre is (20,
 * 20) with radii 12 and 8. Bounds, alpha and colour filters are ignored. setFillColor parses a
 * colour string for the dot and requests a redraw.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import app.util.ResourceUtils

class RingDotDrawable(val context: Context) : Drawable() {

    private val strokePaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = context.resources.displayMetrics.density * 1.0f
        color = ResourceUtils.getColor(context, 2131099815)
        flags = Paint.ANTI_ALIAS_FLAG
    }

    private val fillPaint = Paint().apply {
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    fun setFillColor(colorCode: String) {
        fillPaint.color = Color.parseColor(colorCode)
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun draw(canvas: Canvas) {
        val density = context.resources.displayMetrics.density
        canvas.drawCircle(density * 10.0f, density * 10.0f, density * 6.0f, strokePaint)
        canvas.drawCircle(density * 10.0f, density * 10.0f, density * 4.0f, fillPaint)
    }
}
