package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.FrameLayout

import app.ui.sheet.SizeHelper
import app.util.ResourceUtils

/**
 * Custom FrameLayout for the CarBody Bottom Sheet that draws its rounded top corners.
 */
@SuppressLint("ViewConstructor")
class CarBodyDiscountSelectBottomSheetCornerLayout protected constructor() : FrameLayout(null) {
    lateinit var topCornerPaint: Paint
    lateinit var cornerFraction: SizeHelper

    override fun dispatchDraw(canvas: Canvas?) {
        // The corner radius is the 16-unit base scaled by one minus the fraction. If computeSize
        // returns 0.25, the radius is 12. At 1 the corners are square.
        val cornerSizePx = topCornerRadius * (1f - (SizeHelper.computeSize(cornerFraction)))
        canvas?.drawRoundRect(
            RectF(
                0f,
                0f,
                measuredWidth.toFloat(),
                heightIndicatorHeight.toFloat()
            ),
            cornerSizePx, cornerSizePx, topCornerPaint
        )
        // The rounded strip is drawn before the children, so child views paint over it.
        super.dispatchDraw(canvas)
    }

    private val topCornerRadius: Float
        get() = ResourceUtils.getDimenPx(16).toFloat()
    private val heightIndicatorHeight: Float get() = ResourceUtils.getDimenPxFloat(32)
}
