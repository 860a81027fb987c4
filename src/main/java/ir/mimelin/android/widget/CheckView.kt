/*
 * Draws a 44-dp square toggle: a rounded background in one color with a 24-dp icon centered inside
 * it. The checked flag only picks which of two tints the icon gets. Tint and background color are
 * reapplied on every draw and geometry on every size change, so the setters just store a value and
 * invalidate.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ir.mimelin.android.R
import app.util.Logger
import app.util.dp
import app.util.dpToFloat
import app.util.getColorCompat
import app.util.getDrawableCompat

class CheckView(context: Context) : View(context) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private val iconBounds = Rect()
    private var icon: Drawable? = null

    @ColorInt
    private var bgColor: Int = 0
    @ColorInt
    private var normalIconColor: Int = 0
    @ColorInt
    private var checkedIconColor: Int = 0

    private var checked: Boolean = false

    /**
     * The arrow drawable is only a default until setIconDrawable replaces it.
     */
    init {
        icon = context.getDrawableCompat(R.drawable.ic_arrow_back_dark_24dp)
        bgColor = context.getColorCompat(R.color.check_view_background)
        normalIconColor = context.getColorCompat(R.color.black100)
        checkedIconColor = context.getColorCompat(R.color.check_view_checked_icon)
        icon?.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP)
        paint.color = bgColor
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        Logger.logDebug("CHECK_TEST: 2 $checked")
        paint.color = bgColor
        // The tint is applied here rather than in the setters, so setCheck and setIconColors take
        // effect on the next draw.
        icon?.setColorFilter(if (checked) checkedIconColor else normalIconColor, PorterDuff.Mode.SRC_ATOP)
        canvas?.drawRoundRect(bounds, 24.dpToFloat, 24.dpToFloat, paint)
        canvas?.apply { icon?.draw(this) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Incoming specs are ignored; the view is always exactly 44 dp on each side.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(44.dp, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(44.dp, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        // The 1-dp inset leaves a 42-dp rectangle. The icon box, from 10 to 34 dp, is a 24-dp
        // square centered in the 44-dp view.
        bounds.inset(1.dpToFloat, 1.dpToFloat)
        iconBounds.set(10.dp, 10.dp, 34.dp, 34.dp)
        icon?.bounds = iconBounds
    }


    /**
     * Takes a color resource id, not a color value.
     */
    fun setBgColor(@ColorRes bg: Int) {
        bgColor = context.getColorCompat(bg)
        invalidate()
    }

    fun setCheck(value: Boolean) {
        checked = value
        Logger.logDebug("CHECK_TEST: 2 $value")
        invalidate()
    }

    fun setIconColors(@ColorRes normalColorRes: Int, @ColorRes checkedColorRes: Int) {
        normalIconColor = context.getColorCompat(normalColorRes)
        checkedIconColor = context.getColorCompat(checkedColorRes)
        invalidate()
    }

    /**
     * A zero id is ignored. The new drawable takes the current iconBounds, which stay empty until
     * the first onSizeChanged, and gets its tint on the next draw.
     */
    fun setIconDrawable(@DrawableRes iconRes: Int) {
        Logger.logDebug("CHECK_TEST: 3 iconRes=$iconRes")
        if (iconRes != 0) {
            icon = context.getDrawableCompat(iconRes)
            icon?.bounds = iconBounds
            invalidate()
        }
    }


}
