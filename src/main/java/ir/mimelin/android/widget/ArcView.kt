/*
 * Draws two concentric quarter arcs over the lower-left quadrant of a square whose side is the
 * view's measured height. The first is a thin 1 dp stroke, and a 4 dp stroke in another color is
 * drawn after it.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import app.util.getColorCompat

class ArcView(context: Context) : View(context) {

  /**
   * A new Paint is built on each draw, and that one Paint is reused for both arcs by changing its
   * width and color in between.
   */
  @SuppressLint("DrawAllocation")
  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    Paint().apply {
      color = getColorCompat(2131099838)
      style = Paint.Style.STROKE
      flags = Paint.ANTI_ALIAS_FLAG
      strokeWidth = context.resources.displayMetrics.density * 1f
    }.let { paint ->
      measuredHeight.toFloat().let { y ->
        canvas?.drawArc(
          context.resources.displayMetrics.density * 1f,
          context.resources.displayMetrics.density * 1f,
          y - context.resources.displayMetrics.density * 1f,
          y - context.resources.displayMetrics.density * 1f,
          90f,
          90f,
          false,
          paint
        )
      }

      (measuredHeight.toFloat() - context.resources.displayMetrics.density * 1f).let { y ->
        paint.strokeWidth = context.resources.displayMetrics.density * 4f
        paint.color = getColorCompat(2131099904)
        // Start angle 90° points straight down, and a 90° clockwise sweep ends pointing left. For
        // a height of 100 px at density 2, this oval spans 4 to 96 and the first one spans 2 to
        // 98, so both are centered at 50, 50.
        canvas?.drawArc(
          context.resources.displayMetrics.density * 2f,
          2f * context.resources.displayMetrics.density,
          y - context.resources.displayMetrics.density * 1f,
          y - context.resources.displayMetrics.density * 1f,
          90f,
          90f,
          false,
          paint
        )
      }
    }
  }
}
