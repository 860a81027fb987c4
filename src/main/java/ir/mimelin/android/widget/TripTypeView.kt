/*
 * Draws a two-option switch for choosing between one-way and round-trip, with a pill that slides
 * to the selected side. setState and toggle change currentState, then either animate progress from
 * 0 to 1 with an ObjectAnimator or jump it straight to 1. Each change to progress invalidates the
 * view. onDraw uses progress to place the pill between leftRect and rightRect and to colour both
 * labels. The pill's soft shadow is an alpha bitmap blurred once with RenderScript on the first
 * draw and reused after that, and the view always measures a fixed 200 by 40 dp.
 */
package ir.mimelin.android.widget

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

import app.flight.model.TripType

import ir.mimelin.android.R

import app.util.ColorInterpolator
import app.util.FontUtils
import app.util.Logger
import app.util.color
import app.util.dpFloat as dp
import app.util.dpPx

class TripTypeView(context: Context) : View(context) {

    private val tag = TripTypeView::class.java.simpleName

    @set:Keep
    var progress = 1f
        set(value) {
            if (field == value)
                return
            field = value
            invalidate()
        }

    /**
     * Holds the selected trip type. Changing it through setState restarts or resets progress,
     * while assigning it directly only shows on the next draw.
     */
    var currentState = TripType.ONE_WAY


    private val bgColor = color(context, R.color.custom_back_ground)
    private val accentColor = color(context, R.color.base_item_accent_background)
    private val highlightColor = color(context, R.color.base_text_highlight)
    private val textColor = color(context, R.color.ft_accent)

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val bgRect = RectF()
    private val clipPath = Path()

    /**
     * Fixed size in dp-derived pixels. onMeasure reports exactly these values, and bgRect,
     * leftRect and rightRect are laid out against them.
     */
    private val viewHeight = dp(40)
    private val viewWidth = dp(200)
    private val cornerRadius = dp(20)

    private val leftRect = RectF()
    private val rightRect = RectF()
    private val leftShadowRect = RectF()
    private val rightShadowRect = RectF()
    private val helperRect = RectF()

    private val oneWayColors = ColorInterpolator(startColor = textColor, endColor = highlightColor)
    private val roundTripColors = ColorInterpolator(startColor = highlightColor, endColor = textColor)

    private var animator: ObjectAnimator? = null

    init {
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.FILL

        pillPaint.style = Paint.Style.FILL
        pillPaint.color = accentColor
        pillPaint.alpha = 100

        accentPaint.color = accentColor
        accentPaint.style = Paint.Style.FILL

        textPaint.color = textColor
        textPaint.textSize = dp(12)
        textPaint.typeface = FontUtils.regular(context)
        textPaint.textAlign = Paint.Align.CENTER

        bgRect.set(0f, 0f, viewWidth, viewHeight)
        // Both pill slots are 92 by 32 dp and sit 4 dp inside the 200 by 40 dp background, so
        // rightRect spans 104 to 196 dp horizontally. The shadow rects are the same slots shifted
        // down and appear only in the debug logs.
        leftRect.set(dp(4), dp(4), dp(96), dp(36))
        leftShadowRect.set(leftRect.left, leftRect.top + dpPx(1), leftRect.right, leftRect.bottom + dpPx(3))
        rightRect.set(viewWidth - dp(96), dp(4), viewWidth - dp(4), dp(36))
        rightShadowRect.set(rightRect.left, rightRect.top + dp(1), rightRect.right, rightRect.bottom + dpPx(3))

    }

    fun startProgressAnimation() {
        cancelAnimation()
        // Each run animates progress from 0 to 1 over 300 ms. Any earlier run is cancelled first,
        // so two animators never write progress at the same time.
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f).apply {
            duration = 300
        }
        animator?.start()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    private val bitmapWidth = dpPx(92)
    private val bitmapHeight = dpPx(34)
    private var blurBitmap: Bitmap? = null
    /**
     * Tracks window attachment so that setState only animates while the view is attached.
     */
    private var attached = false

    // Blurred rounded-rect drawn underneath the selection pill as its shadow
    private fun createBlurBitmap(width: Int, height: Int): Bitmap {
        // ALPHA_8 stores a single alpha channel, which matches the U8 element the blur script is
        // created with. The rounded rect is drawn with pillPaint at alpha 100.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        Logger.logDebug("$tag bitmap size=[${bitmap.width} , ${bitmap.height}]")
        val canvas = Canvas(bitmap)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, pillPaint)
        val rsContext = RenderScript.create(context)
        val theIntrinsic = ScriptIntrinsicBlur.create(rsContext, Element.U8(rsContext))
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        theIntrinsic.setRadius(25f)
        val tmpIn = Allocation.createFromBitmap(rsContext, bitmap)
        val tmpOut = Allocation.createTyped(rsContext, tmpIn.type)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)
        // The blurred output is copied back over the source bitmap, so the same bitmap is returned
        // and every RenderScript object can then be destroyed.
        tmpOut.copyTo(bitmap)
        Logger.logDebug("$tag bitmap size=[${bitmap.width} , ${bitmap.height}] ")
        rsContext.destroy()
        theIntrinsic.destroy()
        tmpIn.destroy()
        tmpOut.destroy()
        return bitmap
    }

    fun toggle() {
        setState(
            if (currentState == TripType.ONE_WAY)
                TripType.ROUND_TRIP
            else
                TripType.ONE_WAY, true
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun onDraw(canvas: Canvas?) {
        clipPath.reset()

        // Later in this method bgPaint is switched to accentColor for the pill, so it is reset
        // here before the background is painted on each frame.
        bgPaint.color = bgColor
        canvas?.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

        Logger.logDebug("$tag bgRect          =${bgRect.toShortString()} " +
                "w = ${bgRect.width()} , h = ${bgRect.height()}")
        Logger.logDebug("$tag leftRectF       =${leftRect.toShortString()} " +
                "w = ${leftRect.width()} , h = ${leftRect.height()}")
        Logger.logDebug("$tag leftShadowRectF =${leftShadowRect.toShortString()} " +
                "w = ${leftShadowRect.width()} , h = ${leftShadowRect.height()}")
        Logger.logDebug("$tag rightRectF      =${rightRect.toShortString()} " +
                "w = ${rightRect.width()} , h = ${rightRect.height()}")
        Logger.logDebug("$tag rightShadowRectF=${rightShadowRect.toShortString()} " +
                "w = ${rightShadowRect.width()} , h = ${rightShadowRect.height()}")

        bgPaint.color = accentColor
        // This baseline centres the text vertically: with an ascent of -10 and a descent of 3, it
        // sits 3.5 px below the centre of rightRect. Both slots share the same top and bottom, so
        // one y serves both labels.
        val y = rightRect.centerY() -
                (textPaint.descent() + textPaint.ascent()) * 0.5f

        // Draw the sliding selection pill
        when (currentState) {
            TripType.ONE_WAY -> {
                // The shadow bitmap is built on the first draw and reused afterwards.
                if (blurBitmap == null)
                    blurBitmap = createBlurBitmap(bitmapWidth, bitmapHeight)
                // The pill slides from leftRect to rightRect as progress goes from 0 to 1. At 0.5
                // its left edge is 4 + (104 - 4) * 0.5 = 54 dp.
                helperRect.set(
                    leftRect.left + (rightRect.left - leftRect.left) * progress,
                    rightRect.top,
                    leftRect.right + (rightRect.right - leftRect.right) * progress,
                    rightRect.bottom
                )
                // pillPaint's colour tints the alpha-only bitmap, so the blurred shape shows as a
                // translucent accent shadow under the pill drawn next.
                canvas?.drawBitmap(blurBitmap!!, helperRect.left, helperRect.top, pillPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }
            TripType.ROUND_TRIP -> {
                if (blurBitmap == null)
                    blurBitmap = createBlurBitmap(bitmapWidth, bitmapHeight)
                // Mirrors the one-way case: the pill moves from rightRect back to leftRect as
                // progress rises.
                helperRect.set(
                    rightRect.left - (rightRect.left - leftRect.left) * progress,
                    leftRect.top,
                    rightRect.right - (rightRect.right - leftRect.right) * progress,
                    leftRect.bottom
                )
                Logger.logDebug(
                    "$tag , progress=$progress , state= ${currentState.value} , " +
                        "helperRect =${helperRect.toShortString()}"
                )
                canvas?.drawBitmap(blurBitmap!!, helperRect.left, helperRect.top, pillPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }
        }

        // Draw text
        //One way
        textPaint.color = if (currentState == TripType.ONE_WAY) roundTripColors.evaluate(progress) else oneWayColors.evaluate(progress)
        textPaint.typeface = if (currentState == TripType.ONE_WAY) FontUtils.regular(context) else FontUtils.bold(context)
        // The one-way label is centred over rightRect, where the one-way pill comes to rest. Its
        // colour comes from roundTripColors when one-way is selected and from oneWayColors
        // otherwise. The selected label is drawn in the regular typeface and the other in bold.
        canvas?.drawText(TripType.ONE_WAY.namePersian, 0, TripType.ONE_WAY.namePersian.length, rightRect.centerX(), y, textPaint)
        //Round trip
        textPaint.color = if (currentState == TripType.ROUND_TRIP) roundTripColors.evaluate(progress) else oneWayColors.evaluate(progress)
        textPaint.typeface = if (currentState == TripType.ROUND_TRIP) FontUtils.regular(context) else FontUtils.bold(context)
        // The round-trip label sits over leftRect, which matches where the round-trip pill ends.
        canvas?.drawText(TripType.ROUND_TRIP.namePersian, 0, TripType.ROUND_TRIP.namePersian.length, leftRect.centerX(), y, textPaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's specs and always measures exactly 200 by 40 dp.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(viewWidth.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(viewHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }

    fun setState(type: TripType, animated: Boolean) {
        // Selecting the current type again does nothing, so no animation restarts.
        if (type == currentState) {
            return
        }
        this.currentState = type
        if (attached && animated) {
            startProgressAnimation()
        } else {
            // Changes made while detached, or without animation, jump straight to the final pill
            // position.
            cancelAnimation()
            progress = 1f
            invalidate()
        }
    }
}
