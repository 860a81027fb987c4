/*
 * A fixed-height framed field that draws a rounded outline behind its children and restyles a
 * title, an error line and the outline for normal, error and selected looks. State methods write
 * colour and width into the shared strokePaint and call invalidate, and dispatchDraw then paints
 * strokeRect with it. strokeRect is sized in onSizeChanged, so it only holds real bounds after the
 * first layout pass. The editable flag picks where text setters go: inputView when true, valueText
 * when false. setError and setNormalMode animate the error line's visibility with a bottom slide
 * combined with a fade.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.util.boldFont
import app.util.colorRes
import app.util.dpFloat as dp
import app.util.dpInt
import app.util.drawableRes
import app.util.loadImage
import app.util.regularFont
import ir.mimelin.android.R

@SuppressLint("ViewConstructor")
class InputSelectableStroke protected constructor() : FrameLayout(null) {

    lateinit var titleText: TextView
    lateinit var valueText: TextView
    lateinit var inputView: EditText
    lateinit var errorText: TextView
    lateinit var logoView: ImageView
    lateinit var leftIconView: ImageView
    private var leftIconDrawable: Drawable? = null
    /**
     * Frame bounds in pixels, rebuilt on each size change and read on every draw.
     */
    private lateinit var strokeRect: RectF
    /**
     * Shared paint: setNormalMode and showError write its colour and width, and dispatchDraw reads
     * them.
     */
    private lateinit var strokePaint: Paint
    @ColorInt private var errorColor: Int = 0
    @ColorInt private var normalColor: Int = 0
    @ColorInt private var unselectedColor: Int = 0
    @ColorInt private var selectedColor: Int = 0
    private var iconSet = false
    /**
     * Set to normalState, errorState or selectedState by setNormalMode, showError and
     * setValueSelected.
     */
    private var currentState = 0
    /**
     * While false, setInputType and setMaxLength do nothing and setValues writes to valueText
     * instead of inputView.
     */
    private var editable = false
    private var leftIconListener: IconClickListener? = null

    private var normalState = 0
    private var errorState = 0
    private var selectedState = 0

    /**
     * Painting the outline before super.dispatchDraw keeps every child drawn on top of the frame.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        strokePaint.strokeWidth = dp(1)
        strokePaint.style = Paint.Style.STROKE
        canvas?.drawRoundRect(strokeRect, dp(8), dp(8), strokePaint)
        super.dispatchDraw(canvas)
    }

    /**
     * The parent's width is kept but forced to EXACTLY, and the height is always 72dp whatever the
     * parent asks, so a wrap_content parent still gets 72dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dpInt(72), MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // With a 72dp height the frame runs from 12dp down to 56dp, leaving a 16dp band below it
        // and a 2dp gap on the right.
        strokeRect.set(dp(1), dp(12), width - dp(2), height - dp(16))
        // Icon bounds form an 18dp square whose left edge is 16dp from the view's left.
        leftIconDrawable?.setBounds(dpInt(16), dpInt(23), dpInt(34), dpInt(41))
    }

    /**
     * The message is set after showError has started the transition, so it changes within the same
     * animated frame.
     */
    fun setError(@StringRes errorRes: Int) {
        showError()
        errorText.text = context.getString(errorRes)
    }

    fun setInputType(inputType: Int) {
        if (editable)
            inputView.inputType = inputType
    }

    fun setLeftIconCLickListener(listener: IconClickListener) {
        leftIconListener = listener
    }

    fun setLeftIconColor(@ColorInt color: Int) {
        leftIconView.setColorFilter(color)
    }

    fun setLeftIconRes(@DrawableRes resId: Int) {
        leftIconView.setImageDrawable(context.drawableRes(resId))
        iconSet = true
    }

    fun setLogoUrl(url: String) {
        logoView.loadImage(url)
    }

    /**
     * Replaces every existing input filter with a single length filter, so earlier filters are
     * dropped.
     */
    fun setMaxLength(max: Int) {
        if (editable)
            inputView.filters = arrayOf(InputFilter.LengthFilter(max))
    }

    /**
     * Undoes showError: the error line hides, the title returns to the regular font and grey, and
     * the outline goes back to 1dp in normalColor.
     */
    fun setNormalMode() {
        currentState = normalState
        val widgetChangeTransition = TransitionSet()
                .addTransition(Slide(Gravity.BOTTOM))
                .addTransition(Fade())
        // The transition has to start before the visibility change so that the change is captured
        // and animated.
        TransitionManager.beginDelayedTransition(this, widgetChangeTransition)
        errorText.visibility = INVISIBLE
        titleText.typeface = regularFont(context)
        titleText.setTextColor(context.colorRes(R.color.gray500))
        strokePaint.color = normalColor
        strokePaint.strokeWidth = dp(1)
        invalidate()
    }

    fun setTitle(title: String) {
        titleText.text = title
    }

    /**
     * Only the title colour follows the flag; the outline paint is left as it was.
     */
    fun setValueSelected(selected: Boolean) {
        currentState = selectedState
        if (selected)
            titleText.setTextColor(selectedColor)
        else
            titleText.setTextColor(unselectedColor)

        invalidate()
    }

    /**
     * The empty url and zero resId defaults let callers update only the text without touching the
     * logo or icon.
     */
    fun setValues(value: String, url: String = "", @DrawableRes resId: Int = 0) {
        if (editable)
            inputView.setText(value)
        else
            valueText.text = value
        if (url != "")
            logoView.loadImage(url)
        if (resId != 0)
            setLeftIconRes(resId)
    }

    /**
     * Sets errorColor on both the title and the outline, makes the title bold and widens the
     * stroke to 2dp.
     */
    private fun showError() {
        currentState = errorState
        val widgetChangeTransition = TransitionSet()
                .addTransition(Slide(Gravity.BOTTOM))
                .addTransition(Fade())
        TransitionManager.beginDelayedTransition(this, widgetChangeTransition)
        errorText.visibility = View.VISIBLE
        titleText.setTextColor(errorColor)
        titleText.typeface = boldFont(context)
        strokePaint.color = errorColor
        strokePaint.strokeWidth = dp(2)
        invalidate()
    }

    // Label that draws a rounded background behind its text.
    private class RoundedLabel protected constructor() : TextView(null) {

        lateinit var rectF: RectF
        lateinit var backgroundPaint: Paint

        /**
         * The background is drawn before super.onDraw so the text sits over it.
         */
        override fun onDraw(canvas: Canvas?) {
            canvas?.drawRoundRect(rectF, dp(12), dp(12), backgroundPaint)
            super.onDraw(canvas)
        }

        override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
            super.onSizeChanged(width, height, oldWidth, oldHeight)
            // Background covers the whole view, so the 12dp radius rounds the label's own corners.
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
        }
    }

    interface IconClickListener {
    }
}
