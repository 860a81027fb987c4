/*
 * Draws a fixed 200×40dp two-option switch between NationalityType.IR and NationalityType.OTHER.
 * It shows a rounded background, a rounded accent pill that slides between a left and a right slot
 * over a blurred shadow, and a label centred in each slot. The IR label sits in the right slot and
 * the OTHER label in the left. setState or toggle changes currentState and, while the view is
 * attached, runs an ObjectAnimator that drives progress from 0 to 1. Each progress change
 * invalidates the view, and onDraw derives the pill position, label colours and typefaces from
 * currentState and progress.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextPaint
import android.view.View
import androidx.annotation.Keep
import app.flight.model.NationalityType
import app.util.ColorInterpolator
import app.util.FontUtils
import app.util.Logger
import app.util.ResourceUtils

/**
 * Only a Context constructor exists, so the view cannot be inflated from XML and has to be created
 * in code.
 */
@SuppressLint("ViewConstructor")
class NationalityView(context: Context) : View(context) {

    private val logTag: String = "NationalityView"

    // State related variables
    var currentState = NationalityType.IR
    /**
     * Keeps the latest toggle animation so that setState can cancel it when it jumps to a state
     * without animating.
     */
    private var animator: ObjectAnimator? = null

    // Dimensions
    private val viewHeight = ResourceUtils.dpFloat(40)
    private val viewWidth = ResourceUtils.dpFloat(200)
    private val corner = ResourceUtils.dpFloat(20)
    /**
     * The shadow bitmap is as wide as a 92dp slot but 34dp tall against the slot's 32dp, so the
     * blurred shape shows a little below the pill.
     */
    private val bitmapWidth = ResourceUtils.dpInt(92)
    private val bitmapHeight = ResourceUtils.dpInt(34)

    // Other variables (Colors, Rect, Paint, ...)
    private val bgColor = ResourceUtils.getColor(context, 2131099784)
    private val accentColor = ResourceUtils.getColor(context, 2131099855)
    private val leftTextColor = ResourceUtils.getColor(context, 2131099805)
    private val rightTextColor = ResourceUtils.getColor(context, 2131099907)

    /** Background Paint */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = bgColor
        style = Paint.Style.FILL
    }

    /** Shadow Paint */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = accentColor
        // This is the accent colour at partial alpha. It also draws the ALPHA_8 shadow bitmap,
        // whose alpha mask is filled with this paint's colour.
        alpha = 100
    }

    /** Accent color Paint */
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = accentColor
        style = Paint.Style.FILL
    }

    /** Text Paint */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = rightTextColor
        textSize = ResourceUtils.dpFloat(12)
        typeface = FontUtils.boldTypeface(context)
        textAlign = Paint.Align.CENTER
    }

    /** Background, Shadow Rect and Clip Path */
    private val bgRect = RectF(0f, 0f, viewWidth, viewHeight)
    private val clipPath = Path()

    /** View Flipping Rect */
    private val leftRect = RectF(ResourceUtils.dpFloat(4), ResourceUtils.dpFloat(4), ResourceUtils.dpFloat(96), ResourceUtils.dpFloat(36))
    private val leftShadowRect = RectF(leftRect.left, leftRect.top + ResourceUtils.dpInt(1), leftRect.right, leftRect.bottom + ResourceUtils.dpInt(3))
    /**
     * Mirrors leftRect from the right edge. With a 200dp width it spans 104dp to 196dp, so the two
     * slots are 100dp apart horizontally.
     */
    private val rightRect = RectF(viewWidth - ResourceUtils.dpFloat(96), ResourceUtils.dpFloat(4), viewWidth - ResourceUtils.dpFloat(4), ResourceUtils.dpFloat(36))
    private val rightShadowRect = RectF(rightRect.left, rightRect.top + ResourceUtils.dp(1), rightRect.right, rightRect.bottom + ResourceUtils.dpInt(3))
    /**
     * Reused every frame for the pill's interpolated bounds, so onDraw allocates no rectangle.
     */
    private val helperRect = RectF()

    /** Color interpolatiors */
    private val forwardColors = ColorInterpolator(rightTextColor, leftTextColor)
    /**
     * These are the same two text colours in opposite order. onDraw gives the selected label
     * backwardColors and the other label forwardColors, both evaluated at the same progress, so
     * the labels trade colours as the pill moves.
     */
    private val backwardColors = ColorInterpolator(leftTextColor, rightTextColor)

    /**
     * Animation progress from 0 to 1
     */
    var progress = 1f
        @Keep set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /** Bitmap shadow for animation */
    private var bitmap: Bitmap? = null

    /**
     * Tracks whether the view is in a window; setState only animates while this is true.
     */
    private var attached = false

    /** Cancel animation */
    private fun cancelAnimation() = animator?.cancel()

    /**
     * Create a blurred bitmap.
     * @param width bitmap width
     * @param height bitmap height
     */
    private fun createBlurredBitmap(width: Int, height: Int): Bitmap {
        // ALPHA_8 stores only alpha, which matches the single-channel U8 element the blur script
        // is created with below.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        Logger.logDebug("$logTag bitmap size=[" +bitmap.width+" , "+bitmap.height+"]")
        val canvas = Canvas(bitmap)
        // Fills the whole bitmap with a rounded rectangle; the blur then softens its edges into a
        // shadow.
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            corner, corner, shadowPaint
        )
        // Blur the bitmap

        // Prepare RenderScript
        val rs = RenderScript.create(context)
        // The script works on the single U8 alpha channel. The radius set next, 25, is the largest
        // ScriptIntrinsicBlur accepts.
        val intrinsicBlur: ScriptIntrinsicBlur =
            ScriptIntrinsicBlur.create(rs, Element.U8(rs))

        // Set blur radius
        intrinsicBlur.setRadius(25f)

        // Prepare ouput
        val tmpIn: Allocation = Allocation.createFromBitmap(rs, bitmap)
        // The output allocation has the same type as the input, so the result can be copied
        // straight back into the source bitmap.
        val tmpOut: Allocation = Allocation.createTyped(rs, tmpIn.type)

        // BLUR
        intrinsicBlur.setInput(tmpIn)
        intrinsicBlur.forEach(tmpOut)

        // Write output to bitmap
        tmpOut.copyTo(bitmap)
        Logger.logDebug("$logTag bitmap size=[" +bitmap.width+" , "+bitmap.height+"] ")
        // Recycle
        rs.destroy()
        // Releases the RenderScript context and its allocations after copyTo has written the
        // blurred pixels into the bitmap.
        intrinsicBlur.destroy()
        tmpIn.destroy()
        tmpOut.destroy()

        return bitmap
    }

    /** Start toggle animation */
    private fun animateToggle() {
        // Each call starts a new 300ms run from 0. Toggling mid-slide therefore restarts the pill
        // from the far slot instead of reversing from where it is.
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f).apply {
            duration = 300L
            start()
        }
    }

    /** Switch to the other nationality with animation */
    fun toggle() {
        // Flips IR to OTHER and any other state to IR, with animation.
        setState(
            if (currentState == NationalityType.IR) NationalityType.OTHER else NationalityType.IR,
            true
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDraw(canvas: Canvas?) {
        clipPath.reset()

        // bgPaint is left at the accent colour by the previous frame, so it has to be reset before
        // the background is drawn.
        bgPaint.color = bgColor
        canvas?.drawRoundRect(bgRect, corner, corner, bgPaint)
        Logger.logDebug("$logTag bgRect          =" +bgRect.toShortString()+" w = "+bgRect.width()+" , h = "+bgRect.height())
        Logger.logDebug("$logTag leftRectF       =" +leftRect.toShortString()+" w = "+leftRect.width()+" , h = "+leftRect.height())
        Logger.logDebug("$logTag leftShadowRectF =" +leftShadowRect.toShortString()+" w = "+leftShadowRect.width()+" , h = "+leftShadowRect.height())
        Logger.logDebug("$logTag rightRectF      =" +rightRect.toShortString()+" w = "+rightRect.width()+" , h = "+rightRect.height())
        Logger.logDebug("$logTag rightShadowRectF=" +rightShadowRect.toShortString()+" w = "+rightShadowRect.width()+" , h = "+rightShadowRect.height())
        // Draw accent moving background rect
        bgPaint.color = accentColor


        // Text Y position
        val textY = rightRect.centerY() - (textPaint.descent() + textPaint.ascent()) * 0.5f

        // textY puts the baseline so the glyphs are centred on the slots' middle line at 20dp;
        // ascent is negative, so the offset moves the baseline down.
        when (currentState) {
            // In IR the pill moves from the left slot at progress 0 to the right slot at 1. For
            // example, at 0.5 the left edge is 4 + 0.5 × (104 − 4) = 54dp and the right edge is 96
            // + 0.5 × 100 = 146dp.
            NationalityType.IR -> {
                // The bitmap is built only on the first draw and reused on every later frame.
                if (bitmap == null) {
                    bitmap = createBlurredBitmap(
                        bitmapWidth,
                        bitmapHeight
                    )
                }

                // Draw the calculated shadow
                helperRect.set(
                    leftRect.left + progress * (rightRect.left - leftRect.left),
                    rightRect.top,
                    leftRect.right + progress * (rightRect.right - leftRect.right),
                    rightRect.bottom
                )

                // The shadow is drawn before the pill so the pill covers it. Both share a top-left
                // corner, so mainly the extra 2dp of height and the blurred edges show.
                canvas?.drawBitmap(
                    bitmap!!,
                    helperRect.left, helperRect.top,
                    shadowPaint
                )

                canvas?.drawRoundRect(helperRect, corner, corner, bgPaint)
            }
            // Mirror case: the pill starts in the right slot at progress 0 and ends in the left
            // slot at 1.
            NationalityType.OTHER -> {
                if (bitmap == null) {
                    bitmap = createBlurredBitmap(
                        bitmapWidth,
                        bitmapHeight
                    )
                }

                // Draw the calculated shadow
                helperRect.set(
                    rightRect.left - progress * (rightRect.left - leftRect.left),
                    leftRect.top,
                    rightRect.right - progress * (rightRect.right - leftRect.right),
                    leftRect.bottom
                )

                Logger.logDebug("$logTag , progress=$progress , state= ${currentState.value} , helperRect =${helperRect.toShortString()}")
                canvas?.drawBitmap(
                    bitmap!!,
                    helperRect.left, helperRect.top,
                    shadowPaint
                )

                canvas?.drawRoundRect(helperRect, corner, corner, bgPaint)
            }
        }


        // Update color and typeface for text 1 (IR)
        textPaint.color = if (currentState == NationalityType.IR)
            backwardColors.evaluate(progress)
        else forwardColors.evaluate(progress)

        // The typeface switches at once on a state change, while the colour fades with progress.
        textPaint.typeface = if (currentState == NationalityType.IR)
            FontUtils.boldTypeface(context)
        else FontUtils.regularTypeface(context)

        // Draw text 1 (IR)
        canvas?.drawText(
            NationalityType.IR.namePersian,
            0, NationalityType.IR.namePersian.length,
            rightRect.centerX(),
            textY, textPaint
        )



        // Update color and typeface for text 2 (OTHER)
        textPaint.color = if (currentState == NationalityType.OTHER)
            backwardColors.evaluate(progress)
        else forwardColors.evaluate(progress)

        textPaint.typeface = if (currentState == NationalityType.OTHER)
            FontUtils.boldTypeface(context)
        else FontUtils.regularTypeface(context)

        // Draw text 2 (OTHER)
        canvas?.drawText(
            NationalityType.OTHER.namePersian,
            0, NationalityType.OTHER.namePersian.length,
            leftRect.centerX(),
            textY, textPaint
        )
    }

    /**
     * Ignores the parent's specs and always requests exactly 200×40dp, matching the fixed
     * rectangles built from viewWidth and viewHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wSpec = MeasureSpec.makeMeasureSpec(viewWidth.toInt(), MeasureSpec.EXACTLY)
        val hSpec = MeasureSpec.makeMeasureSpec(viewHeight.toInt(), MeasureSpec.EXACTLY)
        super.onMeasure(wSpec, hSpec)
    }


    /**
     * Returns early when the state is unchanged. It animates only when asked to and attached;
     * otherwise any running animation is cancelled and progress snaps to 1, the pill's resting
     * end.
     */
    fun setState(state: NationalityType, animated: Boolean) {
        if (state == this.currentState) return
        this.currentState = state
        if (attached && animated) animateToggle()
        else {
            cancelAnimation()
            progress = 1f
        }

    }

}
