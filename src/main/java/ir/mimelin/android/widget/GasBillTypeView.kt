/*
 * Draws a fixed-size two-slot toggle between SUBSCRIPTION_ID and BILL_ID. It paints a rounded
 * background, a highlighted rounded box with a blurred shadow under the selected slot, and both
 * labels. setState records the new state and then either animates the progress property from 0 to
 * 1 or jumps it to 1. Each progress change invalidates the view, and onDraw places the highlight
 * by interpolating between the two slot rects by progress; it picks the label colours from the two
 * blenders at that same progress. The blurred shadow bitmap is built with RenderScript on the
 * first draw and reused for every later frame.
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

import app.flight.model.GasBillType
import app.flight.model.GasBillType.BILL_ID
import app.flight.model.GasBillType.SUBSCRIPTION_ID
import app.util.ColorInterpolator
import app.util.Logger
import app.util.dpFloat as dp
import app.util.dpToPx
import app.util.getColorCompat
import app.util.getFontMedium
import app.util.getFontRegular

class GasBillTypeView(context: Context) : View(context) {
    private val TAG = "GasBillTypeView"

    /**
     * This is the selected slot. Assigning it directly switches the highlight without invalidating
     * or animating; setState is the path that also drives progress.
     */
    var currentState: GasBillType = SUBSCRIPTION_ID

    private val backgroundColor: Int = context.getColorCompat(2131099784)

    private val shadowColor: Int = context.getColorCompat(2131099797)

    private val accentColor: Int = context.getColorCompat(2131099805)

    private val textColor: Int = context.getColorCompat(2131099907)

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = backgroundColor
        style = Paint.Style.FILL
    }

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = shadowColor
        // An alpha of 100 out of 255 makes the shadow translucent. This paint fills the rect
        // inside the blur bitmap and also draws that bitmap onto the canvas.
        alpha = 100
    }

    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadowColor
        style = Paint.Style.FILL
    }

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textSize = 12.dp
        typeface = context.getFontMedium()
        textAlign = Paint.Align.CENTER
    }

    private var cachedBitmap: Bitmap? = null

    /**
     * These are fixed sizes. Inside this class, width and height mean these values, not the
     * laid-out size, and onMeasure forces the view to exactly these values.
     */
    private val height = 40.dp
    private val width = 200.dp

    private val bgRect = RectF(0f, 0f, width, height)

    private val path = Path()

    private val cornerRadius = 5.dp

    /**
     * The left slot is inset 4 from the left, top and bottom of the 200 by 40 background, so it is
     * 92 wide and 32 tall.
     */
    private val leftRect = RectF(
        4.dp,
        4.dp,
        96.dp,
        36.dp
    )

    private val leftShadowRect = RectF(
        leftRect.left,
        leftRect.top + 1.dpToPx,
        leftRect.right,
        leftRect.bottom + 3.dpToPx
    )

    /**
     * This mirrors leftRect. With a width of 200 it spans 104 to 196, leaving an 8 gap between the
     * two slots.
     */
    private val rightRect = RectF(
        width - 96.dp,
        4.dp,
        width - 4.dp,
        36.dp
    )

    private val rightShadowRect = RectF(
        rightRect.left,
        rightRect.top + 1.dp,
        rightRect.right,
        rightRect.bottom + 3.dpToPx
    )

    private val helperRect = RectF()

    /**
     * Both blenders take textColor and accentColor, in opposite order. onDraw evaluates both at
     * the same progress, using rightColorBlender for the selected label and leftColorBlender for
     * the other one.
     */
    private val leftColorBlender = ColorInterpolator(textColor, accentColor)

    private val rightColorBlender = ColorInterpolator(accentColor, textColor)

    /**
     * At 0 the highlight sits over the slot being left; at 1 it rests on the selected slot.
     */
    var progress = 1f
        /**
         * ObjectAnimator finds this setter by reflection from the name "progress". The setter must
         * keep that name and must not be removed by shrinking.
         */
        @Keep
        set(value) {
            // Skipping equal values avoids a redundant redraw.
            if (field == value) return
            field = value
            invalidate()
        }

    private var animator: ObjectAnimator? = null

    /**
     * Does nothing when type is already the current state. It animates only while attached to a
     * window. Otherwise it cancels any running animation and sets progress to 1, so the next draw
     * shows the final position.
     */
    fun setState(type: GasBillType, animated: Boolean) {
        if (type == currentState) return
        currentState = type
        if (attached && animated) {
            animateProgress()
        } else {
            cancelAnimation()
            progress = 1f
        }
    }

    /**
     * Always restarts progress at 0, so the highlight starts from the opposite slot and slides
     * over 300 ms. Each frame of the animation calls the progress setter.
     */
    fun animateProgress() {
        animator = ObjectAnimator.ofFloat(this, "progress", 0f, 1f).apply {
            duration = 300L
            start()
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    private val bitmapWidth = 92.dpToPx
    private val bitmapHeight = 34.dpToPx
    /**
     * Renders the shadow mask: a translucent rounded rect filling an alpha-only bitmap, blurred in
     * place. Only alpha is stored, so when the bitmap is drawn, the paint's colour supplies the
     * tint.
     */
    fun createBlurredBitmap(
        width: Int,
        height: Int
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ALPHA_8
        )
        Logger.logDebug(TAG + " bitmap size=[${bitmap.width} , ${bitmap.height}]")

        val canvas = Canvas(bitmap)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)


        // RenderScript initialization
        val rs = RenderScript.create(context)

        // Gaussian blur filter
        val rsBlur = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        rsBlur.setRadius(25f)
        // Element.U8 matches the one-byte-per-pixel ALPHA_8 bitmap. The output allocation copies
        // the input's type so the sizes line up.
        val rsBitmap = Allocation.createFromBitmap(rs, bitmap)
        val rsOutput = Allocation.createTyped(rs, rsBitmap.type)
        rsBlur.setInput(rsBitmap)
        rsBlur.forEach(rsOutput)
        // The blurred result overwrites the source pixels, so the returned bitmap holds only the
        // blurred shape.
        rsOutput.copyTo(bitmap)

        Logger.logDebug(TAG + " bitmap size=[${bitmap.width} , ${bitmap.height}] ")

        // Clean up
        rs.destroy()
        rsBlur.destroy()
        rsBitmap.destroy()
        rsOutput.destroy()

        return bitmap
    }

    /**
     * Set and cleared by the window callbacks below. setState reads it to decide whether to
     * animate.
     */
    private var attached = false
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    /**
     * The drawing order matters: the background comes first, then the shadow bitmap and highlight
     * box, and finally both labels on top.
     */
    override fun onDraw(canvas: Canvas?) {
        path.reset()

        // draw bgRect
        bgPaint.color = backgroundColor
        // Further down, bgPaint is switched to shadowColor for the highlight, so its colour is
        // reset here on every frame. Without this reset, the background would be painted in
        // shadowColor from the second frame on.
        canvas?.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

        Logger.logDebug(TAG + " bgRect          =" + bgRect.toShortString() + " w = ${bgRect.width()} , h = ${bgRect.height()}")
        Logger.logDebug(TAG + " leftRectF       =" + leftRect.toShortString() + " w = ${leftRect.width()} , h = ${leftRect.height()}")
        Logger.logDebug(TAG + " leftShadowRectF =" + leftShadowRect.toShortString() + " w = ${leftShadowRect.width()} , h = ${leftShadowRect.height()}")
        Logger.logDebug(TAG + " rightRectF      =" + rightRect.toShortString() + " w = ${rightRect.width()} , h = ${rightRect.height()}")
        Logger.logDebug(TAG + " rightShadowRectF=" + rightShadowRect.toShortString() + " w = ${rightShadowRect.width()} , h = ${rightShadowRect.height()}")

        // From this point on, bgPaint paints the highlight box.
        bgPaint.color = shadowColor

        // draw inner rect
        val textCenter = rightRect.centerY() - 0.5f * (textPaint.ascent() + textPaint.descent())

        // In either state, the shadow bitmap is created lazily on the first draw and then reused.
        // The box moves from the slot being left toward the selected one.
        when (currentState) {
            SUBSCRIPTION_ID -> {
                if (cachedBitmap == null) {
                    cachedBitmap = createBlurredBitmap(bitmapWidth, bitmapHeight)
                }

                // Slides from leftRect toward rightRect: left = 4 + (104 - 4) * progress. Progress
                // 0 gives 4, 0.5 gives 54 and 1 gives 104, which is the right slot under the
                // SUBSCRIPTION_ID label.
                helperRect.set(
                    leftRect.left + (rightRect.left - leftRect.left) * progress,
                    rightRect.top,
                    leftRect.right + (rightRect.right - leftRect.right) * progress,
                    rightRect.bottom
                )
                // The shadow is drawn first so that the box covers it and only the blurred edge
                // shows.
                canvas?.drawBitmap(cachedBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }

            BILL_ID -> {
                if (cachedBitmap == null) {
                    cachedBitmap = createBlurredBitmap(bitmapWidth, bitmapHeight)
                }

                // This is the reverse direction: left = 104 - 100 * progress. The box moves from
                // the right slot at 0 to the left slot, under the BILL_ID label, at 1.
                helperRect.set(
                    rightRect.left - (rightRect.left - leftRect.left) * progress,
                    leftRect.top,
                    rightRect.right - (rightRect.right - leftRect.right) * progress,
                    leftRect.bottom
                )
                Logger.logDebug(TAG + " , progress=$progress , state= ${currentState.value} , helperRect =" + helperRect.toShortString())
                canvas?.drawBitmap(cachedBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, bgPaint)
            }

            else -> {
            }
        }

        // draw texts
        textPaint.color = if (currentState == SUBSCRIPTION_ID) {
            rightColorBlender.evaluate(progress)
        } else {
            leftColorBlender.evaluate(progress)
        }
        // The selected label gets the medium font and the other label the regular one. Both labels
        // share textPaint, so colour and typeface are set again before each drawText.
        textPaint.typeface = if (currentState == SUBSCRIPTION_ID) context.getFontMedium() else context.getFontRegular()
        // textCenter is the baseline that centres the glyphs vertically on the slots. Ascent is
        // negative, so with an ascent of -11 and a descent of 3, the baseline sits 4 below
        // centerY.
        canvas?.drawText(SUBSCRIPTION_ID.namePersian, 0, SUBSCRIPTION_ID.namePersian.length, rightRect.centerX(), textCenter, textPaint)

        textPaint.color = if (currentState == BILL_ID) {
            rightColorBlender.evaluate(progress)
        } else {
            leftColorBlender.evaluate(progress)
        }
        textPaint.typeface = if (currentState == BILL_ID) context.getFontMedium() else context.getFontRegular()
        // The BILL_ID label is centred in leftRect, which is where its highlight ends.
        canvas?.drawText(BILL_ID.namePersian, 0, BILL_ID.namePersian.length, leftRect.centerX(), textCenter, textPaint)
    }

    /**
     * Ignores the parent's measure specs and forces exactly 200 by 40 in dp, truncated to whole
     * pixels.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY)
        )
    }
}
