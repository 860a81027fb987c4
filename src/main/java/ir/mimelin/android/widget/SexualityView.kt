/*
 * Draws a fixed 200x40dp two-option toggle entirely on a Canvas: a rounded background, a sliding
 * accent knob with a blurred shadow, and the two TitleType labels, MS on the right slot and MR on
 * the left. currentState picks the slot the knob ends on. progress moves the knob toward that slot
 * from the other one and shifts both label colors as it goes. An ObjectAnimator drives progress
 * from 0 to 1 over 300ms through its setter. setState animates only when the view is attached to a
 * window and animation is requested; otherwise progress jumps straight to 1. The shadow bitmap is
 * blurred once with RenderScript on the first draw and then cached.
 */
package ir.mimelin.android.widget

import android.animation.ObjectAnimator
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
import android.content.Context

import androidx.annotation.Keep

import app.flight.model.TitleType
import app.util.ColorInterpolator
import app.util.FontUtils
import app.util.Logger
import app.util.ResourceUtils

class SexualityView(context: Context) : View(context) {
    private val TAG = "SexualityView"

    /**
     * Change this through setState or toggleState. Assigning it directly skips the animation and
     * does not trigger a redraw.
     */
    var currentState: TitleType = TitleType.MS
    private val bgColor: Int = ResourceUtils.getColor(context, 2131099784)
    private val accentColor: Int = ResourceUtils.getColor(context, 2131099855)
    private val highlightColor: Int = ResourceUtils.getColor(context, 2131099805)
    private val textColor: Int = ResourceUtils.getColor(context, 2131099907)
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val bgRect = RectF()
    private val clipPath = Path()
    /**
     * Size is fixed in dp; onMeasure forces exactly these values, and every rect below uses them
     * as drawing coordinates.
     */
    private val viewHeight = ResourceUtils.dpToPxFloat(40)
    private val viewWidth = ResourceUtils.dpToPxFloat(200)
    /**
     * 20dp is half of the 40dp height, so both ends of the background are full semicircles.
     */
    private val cornerRadius = ResourceUtils.dpToPxFloat(20)
    /**
     * Knob slots are 92x32dp, inset 4dp from the edges. The left slot spans x 4 to 96dp, and the
     * right slot is its mirror at 104 to 196dp.
     */
    private val leftRect = RectF()
    private val rightRect = RectF()
    private val leftShadowRect = RectF()
    private val rightShadowRect = RectF()
    private val helperRect = RectF()
    private var attachedToWindow = false
    private var progressAnimator: ObjectAnimator? = null
    /**
     * The current state's label is colored by highlightToTextEvaluator and the other label by
     * textToHighlightEvaluator, both at the same progress. Because the start and end colors are
     * swapped, the two labels change color in opposite directions.
     */
    private val textToHighlightEvaluator: ColorInterpolator =
        ColorInterpolator(textColor, highlightColor)
    private val highlightToTextEvaluator: ColorInterpolator =
        ColorInterpolator(highlightColor, textColor)

    var progress = 1f
        @Keep
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }
    /**
     * Created on the first draw and reused for the life of the view; setting it to null forces
     * onDraw to build a new one.
     */
    var blurredBitmap: Bitmap? = null
    /**
     * The shadow bitmap is as wide as a knob slot (92dp) and 2dp taller.
     */
    private val bitmapWidth = ResourceUtils.dpToPxInt(92)
    private val bitmapHeight = ResourceUtils.dpToPxInt(34)

    init {
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.FILL

        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = accentColor
        // Alpha 100 of 255 makes the shadow partly transparent. This paint both fills the shape
        // inside the bitmap and draws the alpha-only bitmap onto the canvas in its own color.
        shadowPaint.alpha = 100

        knobPaint.color = accentColor
        knobPaint.style = Paint.Style.FILL

        textPaint.color = textColor
        textPaint.textSize = ResourceUtils.dpToPxFloat(12)
        textPaint.typeface = FontUtils.getBoldTypeface(context)
        // Center alignment lets drawText use the slot's centerX directly as the label's x.
        textPaint.textAlign = Paint.Align.CENTER

        bgRect.set(0f, 0f, viewWidth, viewHeight)
        leftRect.set(
            ResourceUtils.dpToPxFloat(4),
            ResourceUtils.dpToPxFloat(4),
            ResourceUtils.dpToPxFloat(96),
            ResourceUtils.dpToPxFloat(36)
        )
        leftShadowRect.set(
            leftRect.left,
            leftRect.top + ResourceUtils.dpToPxInt(1),
            leftRect.right,
            leftRect.bottom + ResourceUtils.dpToPxInt(3)
        )

        rightRect.set(
            viewWidth - ResourceUtils.dpToPxFloat(96),
            ResourceUtils.dpToPxFloat(4),
            viewWidth - ResourceUtils.dpToPxFloat(4),
            ResourceUtils.dpToPxFloat(36)
        )

        rightShadowRect.set(
            rightRect.left,
            rightRect.top + ResourceUtils.dpToPxFloat(1),
            rightRect.right,
            rightRect.bottom + ResourceUtils.dpToPxInt(3)
        )
    }

    fun startAnimation() {
        progressAnimator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f)
        progressAnimator?.duration = 300
        progressAnimator?.start()
    }

    fun cancelAnimation() {
        progressAnimator?.cancel()
    }

    /**
     * Fills a w x h alpha-only bitmap with a rounded rect, blurs it with ScriptIntrinsicBlur at
     * radius 25 (the largest that intrinsic accepts) and frees every RenderScript object before
     * returning. Element.U8 matches ALPHA_8's one byte per pixel, so the allocations map straight
     * onto the bitmap.
     */
    fun createBlurredBitmap(w: Int, h: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8)

        Logger.logDebug("$TAG bitmap size=[${bitmap.width} , ${bitmap.height}]")

        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
        val rs = RenderScript.create(context)
        val blur = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
        blur.setRadius(25f)
        val allocation = Allocation.createFromBitmap(rs, bitmap)
        val outAllocation = Allocation.createTyped(rs, allocation.type)
        blur.setInput(allocation)
        blur.forEach(outAllocation)
        // the blurred result is written back into the same bitmap
        outAllocation.copyTo(bitmap)
        Logger.logDebug("$TAG bitmap size=[${bitmap.width} , ${bitmap.height}] ")
        rs.destroy()
        blur.destroy()
        allocation.destroy()
        outAllocation.destroy()

        return bitmap
    }

    /**
     * Switches to the other state with animation; any state other than MS goes to MS.
     */
    fun toggleState() = setState(if (currentState == TitleType.MS) TitleType.MR else TitleType.MS, true)

    /**
     * Passing the current state does nothing, and a running animation keeps going. When the view
     * is detached or animated is false, any running animation is canceled and progress jumps to 1,
     * which redraws only if progress was below 1.
     */
    fun setState(type: TitleType, animated: Boolean) {
        if (type == currentState) {
            return
        }
        currentState = type
        if (attachedToWindow && animated) {
            startAnimation()
        } else {
            cancelAnimation()
            progress = 1f
        }
    }

    /**
     * This flag lets setState start an animation only while the view is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
    }

    /**
     * bgPaint is shared: the track uses bgColor and the knob uses accentColor. Its color must
     * therefore be reset to bgColor at the start of every draw.
     */
    override fun onDraw(canvas: Canvas?) {
        clipPath.reset()
        bgPaint.color = bgColor

        canvas?.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

        Logger.logDebug("$TAG bgRect          =${bgRect.toShortString()} w = ${bgRect.width()} , h = ${bgRect.height()}")
        Logger.logDebug("$TAG leftRectF       =${leftRect.toShortString()} w = ${leftRect.width()} , h = ${leftRect.height()}")
        Logger.logDebug("$TAG leftShadowRectF =${leftShadowRect.toShortString()} w = ${leftShadowRect.width()} , h = ${leftShadowRect.height()}")
        Logger.logDebug("$TAG rightRectF      =${rightRect.toShortString()} w = ${rightRect.width()} , h = ${rightRect.height()}")
        Logger.logDebug("$TAG rightShadowRectF=${rightShadowRect.toShortString()} w = ${rightShadowRect.width()} , h = ${rightShadowRect.height()}")

        bgPaint.color = accentColor

        // This baseline centers text vertically on the slot. ascent is negative, so with ascent
        // -30, descent 8 and a slot center of 60, the baseline is 60 - (-22 * 0.5) = 71.
        val textYOffset = rightRect.centerY() - (textPaint.descent() + textPaint.ascent()) * 0.5f

        when (currentState) {
            TitleType.MS -> {
                if (blurredBitmap == null) {
                    blurredBitmap = createBlurredBitmap(bitmapWidth, bitmapHeight)
                }
                // The knob moves linearly from the left slot at progress 0 to the right slot at 1,
                // where the MS label sits. With slot lefts of 4dp and 104dp, progress 0.5 puts the
                // knob's left edge at 54dp.
                helperRect.set(
                    leftRect.left + (rightRect.left - leftRect.left) * progress,
                    rightRect.top,
                    leftRect.right + (rightRect.right - leftRect.right) * progress,
                    rightRect.bottom
                )
                // The shadow is drawn at the knob's top-left before the knob, so the knob covers
                // it. Because the shadow is 2dp taller, its lower edge shows beneath the knob.
                canvas?.drawBitmap(blurredBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }
            TitleType.MR -> {
                if (blurredBitmap == null) {
                    blurredBitmap = createBlurredBitmap(bitmapWidth, bitmapHeight)
                }

                // Mirror of the MS case: the knob starts on the right slot at progress 0 and ends
                // on the left slot, under the MR label, at 1.
                helperRect.set(
                    rightRect.left - (rightRect.left - leftRect.left) * progress,
                    leftRect.top,
                    rightRect.right - (rightRect.right - leftRect.right) * progress,
                    leftRect.bottom
                )
                Logger.logDebug("$TAG , progress=$progress , state= ${currentState.value} , helperRect =${helperRect.toShortString()}")
                canvas?.drawBitmap(blurredBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }
            else -> {
            }
        }

        // The MS label is centered on the right slot. When MS is current it uses the current-state
        // color path and bold type; otherwise it uses the other path and light type.
        textPaint.color =
            if (currentState == TitleType.MS) highlightToTextEvaluator.evaluate(progress) else textToHighlightEvaluator.evaluate(
                progress
            )
        textPaint.typeface =
            if (currentState == TitleType.MS) FontUtils.getBoldTypeface(context) else FontUtils.getLightTypeface(
                context
            )
        canvas?.drawText(
            TitleType.MS.namePersian,
            0,
            TitleType.MS.namePersian.length,
            rightRect.centerX(),
            textYOffset,
            textPaint
        )

        // The MR label works the same way on the left slot, with the roles swapped.
        textPaint.color =
            if (currentState == TitleType.MR) highlightToTextEvaluator.evaluate(progress) else textToHighlightEvaluator.evaluate(
                progress
            )
        textPaint.typeface =
            if (currentState == TitleType.MR) FontUtils.getBoldTypeface(context) else FontUtils.getLightTypeface(
                context
            )
        canvas?.drawText(
            TitleType.MR.namePersian,
            0,
            TitleType.MR.namePersian.length,
            leftRect.centerX(),
            textYOffset,
            textPaint
        )
    }

    /**
     * Parent constraints are ignored; the view always measures exactly 200x40dp, the area the
     * drawing code assumes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(viewWidth.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(viewHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }
}
