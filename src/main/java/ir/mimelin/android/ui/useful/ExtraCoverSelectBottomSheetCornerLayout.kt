/*
 * Draws a rounded-top backdrop behind a bottom sheet's children. Each dispatchDraw paints one
 * rounded rectangle with topCornerPaint, as wide as the view and one indicator-height tall, and
 * then lets the children draw over it.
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
 * Custom FrameLayout for the ExtraCover Bottom Sheet that draws its rounded top corners.
 */
@SuppressLint("ViewConstructor")
class ExtraCoverSelectBottomSheetCornerLayout protected constructor() : FrameLayout(null) {
    /**
     * Both lateinit fields must be set before the first draw, or dispatchDraw throws when it reads
     * them.
     */
    lateinit var topCornerPaint: Paint
    lateinit var cornerFraction: SizeHelper

    override fun dispatchDraw(canvas: Canvas?) {
        // A computeSize result of 0.5 halves the base radius, and 0 keeps it whole.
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
        super.dispatchDraw(canvas)
    }

    private val topCornerRadius: Float
        get() = ResourceUtils.getDimenPx(16).toFloat()
    private val heightIndicatorHeight: Float get() = ResourceUtils.getDimenPxFloat(32)
}
