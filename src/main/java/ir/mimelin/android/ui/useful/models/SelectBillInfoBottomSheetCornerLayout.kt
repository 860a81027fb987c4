/*
 * Draws a rounded strip of topCornerPaint, 32dp tall across the full width, behind the sheet's
 * children. Its corner radius shrinks from 16dp as cornerState's expand progress grows.
 */
package ir.mimelin.android.ui.useful.models

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.FrameLayout
import app.util.dip
import app.util.dipToPx
import sheets.AddressCardContract

class SelectBillInfoBottomSheetCornerLayout(
    context: Context,
    val topCornerPaint: Paint,
    private val cornerState: AddressCardContract,
) : FrameLayout(context) {

    public override fun dispatchDraw(canvas: Canvas?) {
        // For example, a progress of 0.5 gives a radius of 8dp.
        val radius = (1 - cornerState.expandProgress()) * dip(16).toFloat()
        canvas?.drawRoundRect(
            RectF(0f, 0f, measuredWidth.toFloat(), dipToPx(32).toFloat()),
            radius,
            radius,
            topCornerPaint
        )
        super.dispatchDraw(canvas)
    }
}
