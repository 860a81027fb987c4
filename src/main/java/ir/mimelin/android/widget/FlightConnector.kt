/*
 * Draws a thin route line: a view fixed at 8dp tall, with its width from the parent, painted as a
 * shallow upward curve and a small arrowhead of two strokes at its left edge.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import app.util.ResourceUtils

class FlightConnector(context: Context) : View(context) {
    private val linePaint: Paint
    private val linePath: Path
    init {
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ResourceUtils.getColor(context, 2131099790)
            style = Paint.Style.STROKE
            strokeWidth = ResourceUtils.dpFloat(1)
            strokeCap = Paint.Cap.ROUND
        }
        id = generateViewId()
        linePath = Path()
    }

    override fun onDraw(canvas: Canvas?) {
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        linePath.reset()
        linePath.moveTo(0f, height / 2)
        // The curve joins the two vertical midpoints with its control point 1dp from the top; at
        // density 1 and height 8, its middle reaches y 2.5, an upward bow.
        linePath.quadTo(width / 2, ResourceUtils.dpFloat(1), width, height / 2)
        canvas?.drawPath(linePath, linePaint)

        val triangleWidth = ResourceUtils.dpFloat(4)
        canvas?.drawLine(0f, height / 2, triangleWidth, 0f, linePaint)
        canvas?.drawLine(0f, height / 2, triangleWidth, height, linePaint)
    }

    /**
     * Height is forced to exactly 8dp whatever the parent asks; width follows the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ResourceUtils.dp(8), MeasureSpec.EXACTLY))
    }

}
