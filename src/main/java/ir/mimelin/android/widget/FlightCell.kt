/*
 * Builds a flight result card in code. init creates every child, adds it, and then places it
 * through a series of ConstraintSet blocks; the children stay public so callers can fill them.
 * Each block clones the layout's current constraints before connecting one child, so the blocks
 * must follow the addView calls, and earlier connections carry forward. onSizeChanged stores the
 * card rectangle, and dispatchDraw paints a white rounded card with an outline beneath the
 * children. Clicks on submitButton reach the listener passed to setOnItemClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.DimensionUtils
import app.util.Logger
import app.util.ResourceUtils
import app.util.ViewExtensions

/**
 * The only constructor takes a Context, so the cell is built in code; LayoutInflater needs a
 * constructor that also takes an AttributeSet.
 */
class FlightCell(context: Context) : ConstraintLayout(context) {
    private val tag = "FlightCell"
    /**
     * Anti-aliased card paint; init sets it to a white fill.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Card area, set in onSizeChanged to the view bounds inset 16dp left and right and 8dp top and
     * bottom. It is empty before the first size change, so draws before then paint nothing.
     */
    private val innerRect = RectF()
    private val outerRect = RectF()
    /**
     * Radius in pixels, used for both the x and y radius of all four card corners.
     */
    private val cornerRadius = ResourceUtils.dpFloat(6)
    private val fillPath = Path()
    private val strokePath = Path()
    /**
     * Outline paint: a 2dp stroke centered on the card edge, so about 1dp lands inside the fill
     * and 1dp outside it.
     */
    private val strokePaint = Paint().apply {
        color = ResourceUtils.getColor(context, 2131099783)
        style = Paint.Style.STROKE
        strokeWidth = ResourceUtils.dpFloat(2)
    }

    /**
     * Null until a listener is set; until then submitButton clicks are dropped by the safe call.
     */
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Children are built once in init and exposed so callers can fill in their content.
     */
    val icon: ImageView
    val titleText: HSTextView
    val headlineText: HSTextView
    val subtitleText: HSTextView
    val typeText: FlightTypeTextView
    val originText: HSTextView
    val destinationText: HSTextView
    val airlineText: HSTextView
    val priceText: HSTextView
    val connectorLine: View
    val footerText: HSTextView
    val statusText: HSTextView
    val submitButton: HSButton

    /**
     * Replaces any earlier listener; passing null clears it, which is allowed but logged at debug
     * level.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        if (listener == null) {
            Logger.logDebug("$tag , listener is null.")
        }
        itemClickListener = listener
    }



        init {
            id = generateViewId()

            // Bottom padding of 8dp; with clipToPadding off, children may still draw into that
            // padding.
            ViewExtensions.setPaddingDp(this, 0, 0, 0, 8)
            clipToPadding = false
            setLayoutParams(ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))

            fillPaint.apply {
                color = Color.WHITE
                style = Paint.Style.FILL
            }

            // The 80dp square from addView, minus 8dp padding per side, leaves 64dp; CENTER_INSIDE
            // shrinks a larger image into it and never enlarges a smaller one.
            icon = ImageView(context).apply {
                id = generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setPadding(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
            }

            // Each child gets its own generated id, because ConstraintSet.clone throws if any
            // child of the layout has none and connect refers to children only by id.
            titleText = HSTextView(context, 2131296261, 13f, 2131099824).apply {
                id = generateViewId()
            }

            headlineText = HSTextView(context, 2131296261, 16f, 2131099782).apply {
                id = generateViewId()
            }

            subtitleText = HSTextView(context, 2131296264, 12f,2131099791).apply {
                id = generateViewId()
                textDirection = 4;
            }

            typeText = FlightTypeTextView(context, 2131296264, 12f, 2131099791).apply {
                id = generateViewId()
            }

            originText = HSTextView(context, 2131296261, 14f, 2131099795).apply {
                id = generateViewId()
            }

            destinationText = HSTextView(context, 2131296264, 14f, 2131099795).apply {
                id = generateViewId()



            }

            airlineText = HSTextView(context, 2131296264, 14f, 2131099795).apply {
                id = generateViewId()
            }

            priceText = HSTextView(context, 2131296261, 14f, 2131099795).apply {
                id = generateViewId()
            }

            connectorLine = FlightConnector(context)

            footerText = HSTextView(context, 2131296262, 12f, 2131100033).apply {
                id = generateViewId()
            }

            statusText = HSTextView(context, 2131296264, 14f, 2131099864).apply {
                id = generateViewId()
            }

            submitButton = HSButton(context, 2130969108, 2131953035).apply {
                id = generateViewId()
                backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099879))
                ViewExtensions.setPaddingDp(this, 16, 0, 16, 0)

            }

            // Add views
            addView(icon, LayoutParams(ResourceUtils.dp(80), ResourceUtils.dp(80)))
            // All children are added before the first clone below, which reads the constraints of
            // the children present at that moment.
            addView(titleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(headlineText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(subtitleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(typeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(originText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            // Height 0 means MATCH_CONSTRAINT in ConstraintLayout. Since top and bottom are both
            // tied to originText below, destination, airline and price text take originText's
            // height and share its row.
            addView(destinationText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
            addView(airlineText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
            addView(priceText, LayoutParams(LayoutParams.WRAP_CONTENT, 0))
            // Width 0 stretches the connector between priceText and destinationText. At density 1,
            // a priceText ending at 120 and a destinationText starting at 300 leave 300 - 120 - 8
            // - 8 = 164 px.
            addView(connectorLine, LayoutParams(0, LayoutParams.WRAP_CONTENT))
            addView(footerText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(statusText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            addView(
                submitButton,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    DimensionUtils.dimen(context, 2131165282)
                )
            )

            // ConstraintLayout rules applied using ConstraintSet
            with(ConstraintSet()) {
                // clone copies the constraints and sizes already on every child, so applyTo keeps
                // addView's sizes and earlier blocks' connections while adding this block's.
                clone(this@FlightCell)
                connect(icon.id, ConstraintSet.TOP, this@FlightCell.id, ConstraintSet.TOP, ResourceUtils.dp(14))
                // Only the end edge is tied horizontally, so the icon sits 32dp in from the cell's
                // end side, which is the right in left-to-right layouts.
                connect(icon.id, ConstraintSet.END, this@FlightCell.id, ConstraintSet.END, ResourceUtils.dp(32))
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(titleText.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                connect(titleText.id, ConstraintSet.START, this@FlightCell.id, ConstraintSet.START, ResourceUtils.dp(32))
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(
                    typeText.id,
                    ConstraintSet.TOP,
                    titleText.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                // With both start and end tied to titleText at 0 margin, typeText is centered
                // under the title; if it is wider, it overhangs both sides equally.
                connect(typeText.id, ConstraintSet.START, titleText.id, ConstraintSet.START, 0)
                connect(typeText.id, ConstraintSet.END, titleText.id, ConstraintSet.END, 0)
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(headlineText.id, ConstraintSet.TOP, icon.id, ConstraintSet.TOP, ResourceUtils.dp(8))
                // The headline sits 16dp before the icon's start edge, with its top 8dp below the
                // icon's top like titleText.
                connect(headlineText.id, ConstraintSet.END, icon.id, ConstraintSet.START, ResourceUtils.dp(16))
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(
                    subtitleText.id,
                    ConstraintSet.TOP,
                    headlineText.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(8)
                )
                // Only the end edge is tied, so the subtitle lines up with the headline's end and
                // grows toward the start.
                connect(subtitleText.id, ConstraintSet.END, headlineText.id, ConstraintSet.END, 0)
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                // originText anchors the route row, 32dp inside the icon's end and 4dp below it;
                // destination, airline, price and the connector all align to its top and bottom.
                connect(
                    originText.id,
                    ConstraintSet.END,
                    icon.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(32)
                )
                connect(
                    originText.id,
                    ConstraintSet.TOP,
                    icon.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(4)
                )
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(destinationText.id, ConstraintSet.END, originText.id, ConstraintSet.START, ResourceUtils.dp(8))
                connect(destinationText.id, ConstraintSet.TOP, originText.id, ConstraintSet.TOP, 0)
                connect(destinationText.id, ConstraintSet.BOTTOM, originText.id, ConstraintSet.BOTTOM, 0)
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(airlineText.id, ConstraintSet.START, this@FlightCell.id, ConstraintSet.START, ResourceUtils.dp(64))
                connect(airlineText.id, ConstraintSet.TOP, originText.id, ConstraintSet.TOP, 0)
                connect(airlineText.id, ConstraintSet.BOTTOM, originText.id, ConstraintSet.BOTTOM, 0)
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(priceText.id, ConstraintSet.START, airlineText.id, ConstraintSet.END, ResourceUtils.dp(8))
                connect(priceText.id, ConstraintSet.TOP, originText.id, ConstraintSet.TOP, 0)
                connect(priceText.id, ConstraintSet.BOTTOM, originText.id, ConstraintSet.BOTTOM, 0)
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(
                    connectorLine.id,
                    ConstraintSet.START,
                    priceText.id,
                    ConstraintSet.END,
                    ResourceUtils.dp(8)
                )
                connect(
                    connectorLine.id,
                    ConstraintSet.END,
                    destinationText.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(8)
                )
                connect(connectorLine.id, ConstraintSet.TOP, originText.id, ConstraintSet.TOP, 0)
                connect(
                    connectorLine.id,
                    ConstraintSet.BOTTOM,
                    originText.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(footerText.id, ConstraintSet.END, icon.id, ConstraintSet.END, ResourceUtils.dp(16))
                connect(
                    footerText.id,
                    ConstraintSet.TOP,
                    originText.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                connect(
                    footerText.id,
                    ConstraintSet.BOTTOM,
                    statusText.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(16)
                )
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(statusText.id, ConstraintSet.END, icon.id, ConstraintSet.END, ResourceUtils.dp(16))
                connect(statusText.id, ConstraintSet.TOP, footerText.id, ConstraintSet.BOTTOM, 0)
                // Margins to the cell's edges are measured inside its padding, so statusText's
                // bottom sits 8dp plus 16dp, that is 24dp, above the view's bottom. That is 16dp
                // above the card, whose bottom is inset 8dp.
                connect(
                    statusText.id,
                    ConstraintSet.BOTTOM,
                    this@FlightCell.id,
                    ConstraintSet.BOTTOM,
                    ResourceUtils.dp(16)
                )
                applyTo(this@FlightCell)
            }

            with(ConstraintSet()) {
                clone(this@FlightCell)
                connect(
                    submitButton.id,
                    ConstraintSet.START,
                    this@FlightCell.id,
                    ConstraintSet.START,
                    ResourceUtils.dp(32)
                )
                connect(submitButton.id, ConstraintSet.TOP, statusText.id, ConstraintSet.TOP, 0)
                connect(
                    submitButton.id,
                    ConstraintSet.BOTTOM,
                    statusText.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(this@FlightCell)
            }

            // Only the submit button reports clicks; a tap elsewhere on the cell does not reach
            // the listener.
            submitButton.setOnClickListener {
                itemClickListener?.onItemClick()
            }

    }
     /**
      * A label that draws a rounded outline behind its text, colored by an active flag. setActive
      * switches the text color and asks for a redraw, onDraw picks the border color from the flag,
      * and onSizeChanged sizes the border. Declared without inner, it holds no reference to a
      * FlightCell.
      */
     class FlightTypeTextView(context: Context, font: Int, sizeSp: Float, @ColorRes color: Int) : HSTextView(context, font, sizeSp, color) {

        private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val borderRect = RectF()
        /**
         * Starts false; until setActive(true) is called, the text keeps the color given to the
         * constructor.
         */
        private var active: Boolean = false
        private val activeColor: Int = ResourceUtils.getColor(context, 2131099879)
        private val inactiveColor: Int = ResourceUtils.getColor(context, 2131099791)

        init {
            borderPaint.apply {
                setColor(activeColor)
                alpha = 200
                strokeWidth = ResourceUtils.dpFloat(1)
                style = Paint.Style.STROKE
            }

            id = generateViewId()
            gravity = Gravity.CENTER
            ViewExtensions.setPaddingDp(this, 12, 2, 12, 4)
        }

        // Method to set the active state
        fun setActive(show: Boolean) {
            // Skips work when the state is unchanged; invalidate makes onDraw run again so the
            // border color follows the new state.
            if (show != active) {
                active = show
                setTextColor(if (show) activeColor else inactiveColor)
                invalidate() // To trigger redraw
            }
        }

        /**
         * Drawing the border first places it under the text; the 24dp radii apply to borderRect as
         * set in onSizeChanged.
         */
        override fun onDraw(canvas: Canvas?) {
            // Border color follows the active state
            if (active) {
                borderPaint.color = activeColor
            } else {
                borderPaint.color = inactiveColor
            }

            // Ensure the canvas isn't null before using
            canvas?.drawRoundRect(borderRect, ResourceUtils.dpFloat(24), ResourceUtils.dpFloat(24), borderPaint)

            // Call the super class to draw the text
            super.onDraw(canvas)
        }

        /**
         * borderRect is inset 1dp on every side so the 1dp stroke, centered on the rectangle,
         * stays inside the view; at density 1 a 100 by 30 view gives (1, 1, 99, 29).
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Define the inner RectF for the view's background with a small margin
            borderRect.set(
                ResourceUtils.dpFloat(1),          // left
                ResourceUtils.dpFloat(1),          // top
                w - ResourceUtils.dp(1).toFloat(), // right
                h - ResourceUtils.dp(1).toFloat()  // bottom
            )
        }
    }

    /**
     * onItemClick carries no arguments, so a caller that needs to know which flight was chosen
     * must keep that with the listener it gives each cell.
     */
    public interface OnItemClickListener {
        fun onItemClick()
    }

    /**
     * Runs before the children draw. Each call rebuilds both paths from the rects stored by
     * onSizeChanged, paints the white fill and then the outline, and only then calls super, so the
     * children appear on top. The eight radii are x and y pairs for the top-left, top-right,
     * bottom-right and bottom-left corners.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        fillPath.reset()
        strokePath.reset()

        // Stroke path (outer edge)
        strokePath.addRoundRect(
            outerRect,
            floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius),
            Path.Direction.CW
        )

        // Fill path (inner edge, for full background color)
        fillPath.addRoundRect(
            innerRect,
            floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius),
            Path.Direction.CW
        )

        // Draw the filled background and stroke outline
        canvas?.drawPath(fillPath, fillPaint)
        canvas?.drawPath(strokePath, strokePaint)
        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At density 1, a 360 by 200 view gives innerRect (16, 8, 344, 192) after the inset, and
        // outerRect copies it.
        innerRect.set(0f,0f, w.toFloat(), h.toFloat())
        innerRect.inset(ResourceUtils.dpFloat(16), ResourceUtils.dpFloat(8))                      // inset the background area
        outerRect.set(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom) // stroke outline
    }
}
