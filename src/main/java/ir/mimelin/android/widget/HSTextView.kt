/*
 * A text view whose font, sp size and colour resource are fixed at construction and reapplied,
 * along with right gravity, at the start of every draw. An optional icon set through
 * setRightDrawable is painted at the right edge before the text. End padding is reserved so the
 * text does not run under the icon.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView

import app.util.dpToPx
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.getFontCustom
import app.util.applyPaddingEnd

open class HSTextView(
        context: Context,
        val font: Int = 2131296264,
        val sizeSp: Float = 14f,
        @ColorRes val color: Int = 2131099864
) : AppCompatTextView(context) {

    init {
        id = TextView.generateViewId()
    }

    private var rightDrawable: Drawable? = null

    override fun onDraw(canvas: Canvas?) {
        typeface = context.getFontCustom(font)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        setTextColor(context.getColorCompat(color))
        gravity = Gravity.RIGHT

        // The icon is a 24 square whose right edge is 16 from the view's right edge, centred
        // vertically. With a height of 48, its top is (48 - 24) / 2 = 12 and its bottom is 36. The
        // text is drawn over it afterwards.
        rightDrawable?.let { drw ->
            drw.setBounds(measuredWidth - 40.dpToPx, (measuredHeight - 24.dpToPx) / 2, measuredWidth - 16.dpToPx, (measuredHeight - 24.dpToPx) / 2 + 24.dpToPx)
            canvas?.let {
                drw.draw(it)
            }
        }

        super.onDraw(canvas)
    }

    /**
     * A drawable of 0 leaves any current icon in place and only invalidates. The 46 end padding
     * covers the icon's 40 offset plus a 6 gap. A non-zero tint recolours the icon with SRC_ATOP
     * while keeping its shape.
     */
    fun setRightDrawable(@DrawableRes drawable: Int, @ColorRes tintColor: Int = 0) {
        if (drawable != 0) {
            rightDrawable = context.getDrawableCompat(drawable)
            if (rightDrawable != null) {
                applyPaddingEnd(46.dpToPx)
            }

            if (tintColor != 0) {
                rightDrawable?.setColorFilter(context.getColorCompat(tintColor), PorterDuff.Mode.SRC_ATOP)
            }
        }

        invalidate()
    }
}
