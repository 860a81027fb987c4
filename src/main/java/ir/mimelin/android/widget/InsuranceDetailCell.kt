/*
 * A card cell laid out in code on a ConstraintLayout. It places an icon at the top, a hidden
 * discount badge, a content column beside the icon, a barrier under the lower of those two, a row
 * of confirm and cancel buttons below the barrier and a hidden details button under that row. Each
 * child is added first and then constrained by cloning the current ConstraintSet, adding
 * connections and applying it back. dispatchDraw paints a white rounded card inset from the view's
 * edges, outlined in grey, before drawing the children. Button clicks go to the optional
 * ItemClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.flight.model.LayoutParamsFactory
import app.util.boldFont
import app.util.colorRes
import app.util.dpFloat as dp
import app.util.dpInt
import app.util.getStringRes
import app.util.logDebug
import app.util.regularFont
import ir.mimelin.android.R

internal class InsuranceDetailCell(context: Context) : ConstraintLayout(context) {

    private val TAG = "InsuranceDetailCell"

    private val kind = 1

    /**
     * Fills the card body; it is anti-aliased so the rounded corners stay smooth.
     */
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outerRect = RectF()
    private val innerRect = RectF()

    /**
     * Draws the 2dp grey outline on innerRect after the fill.
     */
    private val strokePaint = Paint()
    /**
     * Used for both the x and y radius of all four corners of both paths.
     */
    private val cornerRadius = dp(6)
    private val outerPath = Path()
    private val innerPath = Path()

    private val contentLayout: LinearLayout
    private val barrier: Barrier

    private val iconView: ImageView
    private val discountView: DiscountView
    private val buttonRow: LinearLayout
    private val confirmButton: HSButton
    private val cancelButton: HSButton
    private val labelView: TextView
    private val rightButton: RightIconButton

    /**
     * Read on each button click through a safe call, so clicks do nothing while it is null.
     */
    var listener: ItemClickListener? = null

    init {
        // Assigned first because the later connect calls pass this layout's own id, which
        // ConstraintLayout treats as its own edges.
        id = ViewIds.cellId

        strokePaint.apply {
            color = context.colorRes(R.color.gray300)
            style = Paint.Style.STROKE
            strokeWidth = dp(2)
        }

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        fillPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // An 88dp square icon whose padding keeps the image off the top, bottom and side next to
        // the content.
        iconView = ImageView(context).apply {
            id = ViewIds.iconId
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setPadding(0, dpInt(8), dpInt(16), dpInt(8))
        }
        addView(iconView, LayoutParams(dpInt(88), dpInt(88)))

        // clone copies the constraints of every child already added, so each apply keeps earlier
        // connections; each such block has to come after the addView of the view it constrains.
        ConstraintSet().apply {
            clone(this@InsuranceDetailCell)
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dpInt(14))
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpInt(32))
            applyTo(this@InsuranceDetailCell)
        }

        // INVISIBLE rather than GONE, so the badge keeps its measured size and position while
        // hidden.
        discountView = DiscountView(context).apply {
            visibility = View.INVISIBLE
            id = ViewIds.discountId
        }
        addView(discountView)

        ConstraintSet().apply {
            clone(this@InsuranceDetailCell)
            connect(discountView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dpInt(8))
            connect(discountView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpInt(32))
            applyTo(this@InsuranceDetailCell)
        }

        contentLayout = LinearLayout(context).apply {
            id = ViewIds.contentId
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.RIGHT
            clipToPadding = false
            setPadding(dpInt(8), 0, 0, dpInt(8))
        }
        // Zero width makes the column stretch between its right anchor, 40dp past the icon, and
        // 16dp from the cell's left.
        addView(contentLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@InsuranceDetailCell)
            connect(contentLayout.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 0)
            connect(contentLayout.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, dpInt(40))
            connect(contentLayout.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpInt(16))
            applyTo(this@InsuranceDetailCell)
        }

        // Tracks the bottom of whichever is lower, the icon or the content column, so the button
        // row clears both however tall the content grows.
        barrier = Barrier(context).apply {
            id = ViewIds.barrierId
            referencedIds = intArrayOf(ViewIds.iconId, ViewIds.contentId)
            type = Barrier.BOTTOM
        }
        addView(barrier)

        buttonRow = LinearLayout(context).apply {
            id = ViewIds.buttonRowId
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            clipToPadding = false
        }

        confirmButton = HSButton(context, 2130969108, 2131951817).apply {
            setTextColor(Color.WHITE)
            backgroundTintList = ColorStateList.valueOf(context.colorRes(R.color.belizeHole))
        }

        cancelButton = HSButton(context, 2130969108, 2131951818).apply {
            setTextColor(Color.WHITE)
            backgroundTintList = ColorStateList.valueOf(context.colorRes(R.color.persianRed))
        }

        // Zero width with weight 1 on both buttons splits the row's width evenly between them.
        buttonRow.addView(confirmButton, LayoutParamsFactory.linearParams(0, 48).apply {
            weight = 1f
            rightMargin = dpInt(16)
            leftMargin = dpInt(16)
            bottomMargin = dpInt(8)
        })

        buttonRow.addView(cancelButton, LayoutParamsFactory.linearParams(0, 48).apply {
            weight = 1f
            rightMargin = dpInt(16)
            bottomMargin = dpInt(8)
        })

        addView(buttonRow, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@InsuranceDetailCell)
            connect(buttonRow.id, ConstraintSet.TOP, barrier.id, ConstraintSet.BOTTOM, dpInt(8))
            connect(buttonRow.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dpInt(16))
            connect(buttonRow.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpInt(16))
            applyTo(this@InsuranceDetailCell)
        }

        // Each button forwards to the listener at click time, so a listener set later still
        // receives clicks.
        confirmButton.setOnClickListener { listener?.onConfirm() }
        cancelButton.setOnClickListener { listener?.onCancel() }

        labelView = StrikeThroughLabel(context)

        // GONE by default, so it takes no space and its constraints have no effect until it is
        // shown.
        rightButton = RightIconButton(context).apply {
            id = ViewIds.rightButtonId
            setValues(R.drawable.ic_arrow_left_small, getStringRes(R.string.shared_details), 2131099844, 2131099844)
            visibility = View.GONE
        }
        addView(rightButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // Pins the details button under the button row and to the cell's bottom, so once visible
        // it sets how far the cell extends below the buttons.
        ConstraintSet().apply {
            clone(this@InsuranceDetailCell)
            connect(rightButton.id, ConstraintSet.TOP, buttonRow.id, ConstraintSet.BOTTOM, dpInt(-8))
            connect(rightButton.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dpInt(32))
            connect(rightButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, dpInt(14))
            applyTo(this@InsuranceDetailCell)
        }
    }

    /**
     * Both paths are rebuilt from the current rects on every draw, so a size change is picked up
     * on the next frame.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        outerPath.reset()
        innerPath.reset()

        // Eight values give each of the four corners an x and a y radius of cornerRadius.
        innerPath.addRoundRect(innerRect, FloatArray(8) { cornerRadius }, Path.Direction.CW)

        outerPath.addRoundRect(outerRect, FloatArray(8) { cornerRadius }, Path.Direction.CW)

        // Fill first, then outline, then super, so children overlay the card.
        canvas?.drawPath(outerPath, fillPaint)
        canvas?.drawPath(innerPath, strokePaint)

        super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // For a 360 by 200 pixel view with 16dp and 8dp at one pixel each, outerRect becomes
        // 16..344 across and 8..192 down.
        outerRect.set(0f, 0f, width.toFloat(), height.toFloat())
        outerRect.inset(dp(16), dp(8))

        // innerRect gets the same bounds, so the outline traces the filled card's edge.
        innerRect.set(outerRect.left, outerRect.top, outerRect.right, outerRect.bottom)
    }

    /**
     * Logs when no listener was set before the call, then stores the new one; passing null clears
     * it.
     */
    fun setOnItemClickListener(listener: ItemClickListener?) {
        if (this.listener == null)
            logDebug("$TAG , listener is null.")
        this.listener = listener
    }

    // Text with a horizontal line drawn through its middle.
    private class StrikeThroughLabel(context: Context) : TextView(context) {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.colorRes(R.color.textF)
            style = Paint.Style.STROKE
            strokeWidth = dp(1)
        }

        override fun onDraw(canvas: Canvas?) {
            super.onDraw(canvas)
            // The line is drawn after the text, at half the measured height across the full width,
            // so it crosses the glyphs.
            canvas?.drawLine(0f, (measuredHeight / 2f).toFloat(), measuredWidth.toFloat(), (measuredHeight / 2f).toFloat(), paint)
        }

        init {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            typeface = regularFont(context)
            setTextColor(context.colorRes(R.color.textF))
        }

    }

    /**
     * A right-aligned row pairing a grey regular hint with a bold value in 12sp.
     */
    class DetailView(context: Context) : LinearLayout(context) {

        private val hintView: TextView
        private val valueView: TextView

        init {
            orientation = HORIZONTAL
            gravity = Gravity.RIGHT

            hintView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.colorRes(R.color.gray500))
                typeface = regularFont(context)
                gravity = Gravity.RIGHT
            }

            valueView = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setTextColor(context.colorRes(R.color.text))
                typeface = boldFont(context)
                gravity = Gravity.RIGHT
            }

            // The value is added before the hint, with a 4dp right margin separating the two.
            addView(valueView, LayoutParamsFactory.linearParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()).apply { rightMargin = dpInt(4) })
            addView(hintView, LayoutParamsFactory.linearParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
        }

        fun setValues(hint: CharSequence, value: CharSequence) {
            hintView.text = hint
            valueView.text = value
        }
    }

    /**
     * Fixed ids that the ConstraintSet connections and the barrier's referencedIds use to find the
     * children; they have to stay distinct within one cell.
     */
    object ViewIds {
        val cellId = 1
        val iconId = 2
        val discountId = 3
        val contentId = 4
        val barrierId = 6
        val buttonRowId = 7
        val rightButtonId = 8
    }

    /**
     * onConfirm and onCancel are called from the confirm and cancel button clicks respectively.
     */
    interface ItemClickListener {
        fun onConfirm()
        fun onCancel()
    }
}
