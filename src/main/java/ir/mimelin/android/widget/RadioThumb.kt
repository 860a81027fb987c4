/*
 * Draws a rounded radio option entirely on a Canvas from a RadioThumbModel and picks one of three
 * text layouts by the model's radioType. setItem and setChecked store the model and the checked
 * flag, and onTouch tracks pressed. onDraw reads checked, then pressed, to choose the text, fill
 * and stroke colors. onSizeChanged computes the bounds that every drawing call uses, so nothing is
 * placed correctly before the first layout. An ObjectAnimator drives errorProgress to flash a red
 * outline over the normal stroke.
 */
package ir.mimelin.android.widget

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.model.RadioThumbModel
import app.util.ColorInterpolator
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.logDebug

open class RadioThumb @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    private val tag = "RadioThumb"
    /**
     * In onDraw checked takes priority over pressed, so a checked thumb keeps its selected look
     * while it is being pressed.
     */
    private var checked: Boolean = false
    private var pressed: Boolean = false
    /**
     * This public flag follows onAttachedToWindow and onDetachedFromWindow so callers can query
     * it.
     */
    var attached: Boolean = false
    private var item: RadioThumbModel? = null

    private val boldTypeface = FontUtils.bold(context)
    private val regularTypeface = FontUtils.regular(context)
    private val mediumTypeface = FontUtils.medium(context)

    private val smallTextSize = resources.getDimensionPixelSize(R.dimen.small_text_size).toFloat()
    private val textSize = resources.getDimensionPixelSize(R.dimen.text_size).toFloat()

    /**
     * The same radius is used for every corner of both the fill path and the stroke rectangles.
     */
    private val cornerRadius: Float = ResourceUtils.dpFloat(25)

    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val errorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set in onSizeChanged and read by every drawing call; it stays empty until the view has been
     * sized.
     */
    private val bounds: RectF = RectF()
    private val path: Path = Path()
    private val errorColor: Int = ResourceUtils.getColor(context, R.color.application_red)
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var errorAnimator: ObjectAnimator? = null
    private val textBounds: Rect = Rect()

    // Animated through reflection by the error animator
    var errorProgress: Float = 0f
        @Keep
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * Its evaluate result at errorProgress becomes errorPaint's color in onDraw; it is built from
     * transparent and errorColor.
     */
    private val progressDrawer =
        ColorInterpolator(Color.TRANSPARENT, errorColor)

    private val normalBackgroundColor: Int
    private val normalStrokeColor: Int
    private val textColor: Int
    private val primaryColor: Int

    private val activeColor: Int

    /**
     * This is the only color left mutable, so setColors and setSelectedBackgroundColor can replace
     * its theme-based default.
     */
    private var selectedBackgroundColor: Int
    private val pressedBackgroundColor: Int

    init {

        shadowPaint.alpha = 100
        // minimumHeight feeds suggestedMinimumHeight in onMeasure, and the 10 top and bottom
        // padding below is added to it there.
        minimumHeight = context.resources.getDimensionPixelSize(R.dimen.button_view_view_height)
        setPadding(
            ResourceUtils.dp(2),
            ResourceUtils.dp(10),
            ResourceUtils.dp(2),
            ResourceUtils.dp(10)
        )

        // These default params give the thumb its parent's full width, unless a parent passes its
        // own params at addView.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val typedValue = TypedValue()
        context.theme.resolveAttribute(com.yalantis.ucrop.R.attr.colorPrimary, typedValue, true)
        // typedValue.data is the theme's resolved colorPrimary. It drives the checked text, the strokes and
        // both tinted backgrounds.
        val primaryColor: Int = typedValue.data

        textColor =
            ResourceUtils.getColor(context, R.color.radio_thumb_textColor)
        this.primaryColor = primaryColor
        activeColor = this.primaryColor
        normalBackgroundColor =
            ContextCompat.getColor(context, R.color.radio_thumb_background)
        normalStrokeColor =
            ContextCompat.getColor(context, R.color.radio_thumb_stroke)
        // Pressed and selected both use activeColor at alpha 50 of 255, so they look the same
        // until setColors or setSelectedBackgroundColor changes the selected one.
        pressedBackgroundColor =
            Color.argb(
                50,
                Color.red(activeColor),
                Color.green(activeColor),
                Color.blue(activeColor)
            )
        selectedBackgroundColor =
            Color.argb(
                50,
                Color.red(activeColor),
                Color.green(activeColor),
                Color.blue(activeColor)
            )

        errorPaint.color = errorColor
        errorPaint.style = Paint.Style.STROKE
        errorPaint.strokeWidth = resources.getDimension(R.dimen.radio_thumb_stroke_width)

        fillPaint.color = normalBackgroundColor
        fillPaint.style = Paint.Style.FILL

        strokePaint.color = normalStrokeColor
        strokePaint.strokeWidth = resources.getDimension(R.dimen.radio_thumb_stroke_width)
        strokePaint.style = Paint.Style.STROKE

        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.typeface = FontUtils.medium(context)
        textPaint.textAlign = Paint.Align.CENTER

        // The view is its own touch listener, so onTouch receives every event before onTouchEvent.
        setupTouchListener()
    }

    /**
     * Returns the model's serverValue, or an empty string when there is no model or no value.
     */
    fun getKey(): String {
        item?.serverValue?.let {
            return it
        }
        return ""
    }

    /**
     * A null model also clears checked. The method returns this so calls can be chained.
     */
    fun setItem(model: RadioThumbModel?): RadioThumb {
        item = model
        setChecked(model?.isChecked ?: false)
        invalidate()
        return this
    }

    /**
     * Does nothing if no animation was ever started. Otherwise it stops the animator and clears
     * the outline, because a cancelled animator leaves errorProgress at whatever value it had
     * reached.
     */
    fun cancelErrorAnimation() {
        errorAnimator?.let {
            it.cancel()
            errorProgress = 0f
            invalidate()
        }
    }

    fun resetErrorProgress() {
        cancelErrorAnimation()
    }

    fun setChecked(checked: Boolean) {
        // The early return skips a redraw when the state is unchanged.
        if (this.checked == checked) return
        this.checked = checked
        if (checked) {
            fillPaint.style = Paint.Style.FILL
        }
        invalidate()
    }

    /**
     * Any earlier flash is cancelled before the new animator replaces it, so two animators never
     * write errorProgress at once.
     */
    fun startErrorAnimation() {
        errorAnimator?.cancel()
        errorAnimator =
            ObjectAnimator.ofFloat(this, "errorProgress", 0f, 1f).also {
                it?.duration = 250
            }
        // With REVERSE and a repeat count of 4, the value makes five 250 ms passes, 1250 ms in
        // all, alternating 0 to 1 and 1 to 0. It ends at 1, so the red outline stays drawn until
        // cancelErrorAnimation resets it.
        errorAnimator?.repeatMode = ObjectAnimator.REVERSE
        errorAnimator?.repeatCount = 4
        errorAnimator?.start()
    }

    fun setupTouchListener() {
        setOnTouchListener(this)
    }

    /**
     * Fits the desired size to the parent's spec: EXACTLY takes the spec size, AT_MOST takes the
     * smaller of the two, and any other mode takes the desired size. For example, desired 120 with
     * AT_MOST 100 gives 100 and logs a message.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result: Int

        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)

        when (specMode) {
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> result = Math.min(desiredSize, specSize)
            else -> result = desiredSize
        }

        if (result < desiredSize) {
            logDebug("ChartView The view is too small, the content might get cut")
        }

        return result
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // The path is rebuilt on every draw, so it must be reset first or round rects would pile
        // up in it.
        path.reset()

        item?.bgColorRes

        shadowPaint.color = selectedBackgroundColor
        shadowPaint.alpha = 120
        fillPaint.alpha = 200

        // Colors are chosen in the order checked, then pressed, then normal. They are set again on
        // every draw because the same paints serve all states.
        if (checked) {
            textPaint.color = primaryColor
            fillPaint.color = selectedBackgroundColor
            strokePaint.color = primaryColor
        } else if (pressed) {
            textPaint.color = textColor
            fillPaint.color = pressedBackgroundColor
            strokePaint.color = primaryColor
        } else {
            textPaint.color = textColor
            fillPaint.color = normalBackgroundColor
            strokePaint.color = normalStrokeColor
        }

        // All eight radii are equal, so the path is the same rounded rectangle the stroke draws.
        // It is filled first so the stroke lies over its edge.
        path.addRoundRect(
            bounds, floatArrayOf(
                cornerRadius,
                cornerRadius,

                cornerRadius,
                cornerRadius,

                cornerRadius,
                cornerRadius,

                cornerRadius,
                cornerRadius
            ), Path.Direction.CW
        )

        canvas?.drawPath(path, fillPaint)

        canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint)

        // The error outline is drawn last, over the normal stroke, and only while errorProgress is
        // above 0.
        if (errorProgress > 0f) {
            errorPaint.color = progressDrawer.evaluate(errorProgress)

            canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, errorPaint)
        }

        // A null item, or any radioType other than 1, 2 or 3, draws only the background and
        // stroke.
        when (item?.radioType) {
            // Single centered text
            1 -> {

                textPaint.typeface = mediumTypeface
                textPaint.textSize = textSize

                // ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline until the glyphs are centered. With ascent -20 and descent 5 the
                // baseline sits 7.5 below centerY.
                val baseline = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2

                canvas?.drawText(
                    item?.displayText ?: "",
                    bounds.centerX(),
                    baseline,
                    textPaint
                )
            }
            // Price drawn next to a text, both centered as one group
            2 -> {

                textPaint.typeface = mediumTypeface
                textPaint.textSize = smallTextSize

                val pricePositionY =
                    bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2

                // Both widths are measured first, each with its own text size, so the two strings
                // can be placed around centerX as one group.
                val priceWidth = textPaint.measureText(item?.displayPrice ?: "")

                textPaint.typeface = boldTypeface
                textPaint.textSize = textSize

                val textPositionY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2

                val textWidth = textPaint.measureText(item?.displayText ?: "")

                // The group is both widths plus a gap of 6. With price 40 and text 60, treating dp
                // as pixels, it is 106 wide and spans 53 on either side of centerX.
                val groupWidth =
                    priceWidth + textWidth + ResourceUtils.dpFloat(6)

                textPaint.typeface = regularTypeface
                textPaint.textSize = smallTextSize

                // Text is center-aligned, so this x is the price's center. In the example it is
                // centerX + 53 - 20 = centerX + 33, which puts the price's right edge at the
                // group's right edge.
                canvas?.drawText(
                    item?.displayPrice ?: "",
                    bounds.centerX() + groupWidth / 2 - priceWidth / 2, pricePositionY,
                    textPaint
                )

                textPaint.typeface = boldTypeface
                textPaint.textSize = textSize

                // In the example the text's center is centerX - 20 - 3 = centerX - 23. The text
                // then spans centerX - 53 to centerX + 7, leaving a gap of 6 before the price
                // starts at centerX + 13.
                val textXOffset = bounds.centerX() - priceWidth / 2 - ResourceUtils.dp(3)

                canvas?.drawText(
                    item?.displayText ?: "",
                    textXOffset, textPositionY,
                    textPaint
                )
            }
            // Title with an optional subtitle below it
            3 -> {

                // A null or empty subTitle counts as absent, and the title is then centered
                // vertically.
                val hasSubtitle = item?.subTitle != null && item?.subTitle != ""

                textPaint.typeface = regularTypeface
                textPaint.textSize = textSize

                // With a subtitle, the title sits at a quarter of the height plus 4 and the
                // subtitle at three quarters minus 8. Bounds are inset equally top and bottom, so
                // centerY is half the view height; an 80-high view gives 24 and 52.
                val titlePositionY =
                    when (hasSubtitle) {
                        true -> {
                            (bounds.centerY()) / 2 + ResourceUtils.dp(4)
                        }
                        /**
                         * If subtitle does not exists then center vertically
                         */
                        false -> bounds.centerY()
                    }

                // Subtracting exactCenterY of the measured text bounds places the drawn glyphs'
                // own box centered on the target y.
                textPaint.getTextBounds(item?.title ?: "", 0, item?.title?.length ?: 0, textBounds)

                canvas?.drawText(
                    item?.title ?: "",
                    bounds.centerX(),
                    titlePositionY - textBounds.exactCenterY(),
                    textPaint
                )

                /**
                 * If has subtitle
                 */
                if (hasSubtitle) {
                    textPaint.typeface = boldTypeface
                    textPaint.textSize = textSize

                    val subtitlePositionY = (bounds.centerY() * 3 / 2) - ResourceUtils.dp(8)

                    textPaint.getTextBounds(item?.subTitle ?: "", 0, item?.subTitle?.length ?: 0, textBounds)

                    canvas?.drawText(
                        item?.subTitle ?: "", bounds.centerX(),
                        subtitlePositionY - textBounds.exactCenterY(),
                        textPaint
                    )
                }
            }
        }
    }

    /**
     * The desired size is only the minimum size plus padding; the drawn text plays no part in
     * measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val desiredHeight = suggestedMinimumHeight + paddingTop + paddingBottom

        val width = measureDimension(desiredWidth, widthMeasureSpec)
        val height = measureDimension(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds leave 8 at the top and bottom and, after the inset, 4 at each side, which leaves
        // room around the stroke. A 200 by 60 view at one pixel per dp gives 4, 8, 196, 52.
        bounds.set(
            0f, ResourceUtils.dpFloat(8),
            w.toFloat(),
            h - ResourceUtils.dpFloat(8)
        )
        bounds.inset(ResourceUtils.dpFloat(4), 0f)
    }

    /**
     * Returning true for every event consumes it, so the view's own onTouchEvent never runs and a
     * click happens only through performClick on ACTION_UP.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        logDebug("RadioTouch , onTouch ${event?.action}")
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                invalidate()
            }
            // A move keeps pressed true even if the finger leaves the view; only UP or CANCEL
            // clear it.
            MotionEvent.ACTION_MOVE -> {
                pressed = true
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                pressed = false
                view?.performClick()
                invalidate()
            }
            else -> return true
        }
        return true
    }

    /**
     * Resolves a color resource into the selected background and redraws.
     * setSelectedBackgroundColor does the same without invalidate, so its change shows at the next
     * redraw.
     */
    fun setColors(@ColorRes bgSelected: Int) {
        selectedBackgroundColor = ResourceUtils.getColor(context, bgSelected)

        invalidate()
    }

    fun setSelectedBackgroundColor(@ColorRes color: Int) {
        selectedBackgroundColor = ContextCompat.getColor(context, color)
    }
}
