/*
 * Paints a rounded rectangle before its children, as wide as the view and one indicator-height
 * tall, so the sheet's top shows corners that shrink as SizeHelper.computeSize rises.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.FrameLayout

import app.ui.sheet.SizeHelper
import app.util.ResourceUtils

/**
 * Custom FrameLayout for the InfoItem Bottom Sheet that draws its rounded top corners.
 */
@SuppressLint("ViewConstructor")
class InfoItemBottomSheetCornerLayout protected constructor() : FrameLayout(null) {
    lateinit var topCornerPaint: Paint
    lateinit var cornerFraction: SizeHelper

    override fun dispatchDraw(canvas: Canvas?) {
        // The radius is the base times one minus the fraction. A fraction of 0.75 leaves a quarter
        // of the base, and a fraction above 1 gives a negative radius.
        val cornerSizePx = topCornerRadius * (1f - SizeHelper.computeSize(
            cornerFraction
        ))
        canvas?.drawRoundRect(
            RectF(
                0f,
                0f,
                measuredWidth.toFloat(),
                heightIndicatorHeight.toFloat()
            ),
            cornerSizePx, cornerSizePx, topCornerPaint
        )
        // Drawing the backdrop first and calling super last keeps the children on top of it.
        super.dispatchDraw(canvas)
    }

    private val topCornerRadius: Float
        get() = ResourceUtils.getDimenPx(16).toFloat()
    private val heightIndicatorHeight: Float get() = ResourceUtils.getDimenPxFloat(32)
}
