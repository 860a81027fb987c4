/*
 * Builds a list row in code with a right-side icon, a title over a single-line subtitle, an
 * optional clickable left icon and an optional bottom divider. The constructor adds the four
 * children with fixed ids. It then wires them with five ConstraintSet passes, and each pass clones
 * what the previous passes applied. Callers fill the row through setValues, which sets both texts,
 * picks which icons show and sets the divider flag that dispatchDraw reads on every draw. The
 * icons can be tinted later, and taps on the left icon go to mLeftIconClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.FontUtils
import app.util.ResourceUtils

class ListItemViewV2(context: Context) : ConstraintLayout(context) {

    /**
     * Callback with no arguments, fired when the left icon is tapped.
     */
    interface ItemClickListener {
        fun onClick()
    }

    private val iconView = ImageView(context).apply {
        // The ConstraintSet passes below refer to each child by these fixed ids. The row itself
        // takes id 1, so all five ids differ.
        id = 2
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    private val titleView = TextView(context).apply {
        id = 3
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(ResourceUtils.getColor(context, 2131099793))
        gravity = Gravity.RIGHT
    }

    private val subtitleView = TextView(context).apply {
        id = 4
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(ResourceUtils.getColor(context, 2131099795))
        gravity = Gravity.RIGHT
        isSingleLine = true
    }

    private val leftIconView = ImageView(context).apply {
        id = 5
        scaleType = ImageView.ScaleType.FIT_CENTER
        // The listener property is read at click time, so a listener assigned after construction
        // still takes effect. While it is null, a tap does nothing.
        setOnClickListener {
            mLeftIconClickListener?.onClick()
        }
    }

    /**
     * Set by setValues and read only in dispatchDraw.
     */
    private var showDivider: Boolean = false
    var mLeftIconClickListener: ItemClickListener? = null

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ResourceUtils.getColor(context, 2131099784)
        style = Paint.Style.STROKE
        strokeWidth = ResourceUtils.dpFloat(1)
    }

    init {
        // Keeps the row at least 56dp tall however short the texts are.
        minimumHeight = ResourceUtils.dp(56)

        id = 1
        this.addView(iconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)))
        // Width 0 lets the constraints decide the title's width: it spans from 16dp off the left
        // edge to 16dp before the icon.
        this.addView(titleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        this.addView(subtitleView, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        this.addView(leftIconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)))


        //setup constrains
        ConstraintSet().apply {

            // Cloning copies the constraints already on the children, so this pass adds to them
            // instead of starting empty. Each later pass clones again for the same reason.
            this.clone(this@ListItemViewV2)

            // The subtitle's right edge lines up with the title's, so both texts stay
            // right-aligned against the icon.
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, 0)
            connect(subtitleView.id, ConstraintSet.LEFT, this@ListItemViewV2.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            connect(subtitleView.id, ConstraintSet.BOTTOM, this@ListItemViewV2.id, ConstraintSet.BOTTOM, 0)
        }.applyTo(this@ListItemViewV2)

        ConstraintSet().apply {

            this.clone(this@ListItemViewV2)

            this.connect(titleView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            this.connect(titleView.id, ConstraintSet.LEFT, this@ListItemViewV2.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            this.connect(titleView.id, ConstraintSet.TOP, this@ListItemViewV2.id, ConstraintSet.TOP)
        }.applyTo(this@ListItemViewV2)

        ConstraintSet().apply {

            this.clone(this@ListItemViewV2)

            // The icon sits 16dp from the right edge and is centred vertically by its top and
            // bottom links.
            this.connect(iconView.id, ConstraintSet.RIGHT, this@ListItemViewV2.id, ConstraintSet.RIGHT, ResourceUtils.dp(16))
            this.connect(iconView.id, ConstraintSet.TOP, this@ListItemViewV2.id, ConstraintSet.TOP)
            this.connect(iconView.id, ConstraintSet.BOTTOM, this@ListItemViewV2.id, ConstraintSet.BOTTOM)
        }.applyTo(this@ListItemViewV2)

        ConstraintSet().apply {

            this.clone(this@ListItemViewV2)

            // The left icon has a 24dp top margin on top of its top and bottom links, so it sits
            // below centre.
            this.connect(leftIconView.id, ConstraintSet.LEFT, this@ListItemViewV2.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            this.connect(leftIconView.id, ConstraintSet.TOP, this@ListItemViewV2.id, ConstraintSet.TOP, ResourceUtils.dp(24))
            this.connect(leftIconView.id, ConstraintSet.BOTTOM, this@ListItemViewV2.id, ConstraintSet.BOTTOM)
        }.applyTo(this@ListItemViewV2)

        // chain title and subtitle vertically
        ConstraintSet().apply {

            this.clone(this@ListItemViewV2)

            // This pass runs last, so the chain links title and subtitle between the row's top and
            // bottom and spreads them vertically as a pair.
            this.createVerticalChain(
                this@ListItemViewV2.id,
                ConstraintSet.TOP,
                this@ListItemViewV2.id,
                ConstraintSet.BOTTOM,
                intArrayOf(
                    titleView.id,
                    subtitleView.id
                ),
                null,
                ConstraintSet.CHAIN_SPREAD
            )
        }.applyTo(this@ListItemViewV2)

    }

    /**
     * The divider is drawn before super, so the children paint over it. For example, a row 56dp
     * tall at density 2 has measuredHeight 112px, so the line runs at y = 110px across the full
     * measured width.
     */
    override fun dispatchDraw(canvas: Canvas?) {

        if (showDivider && canvas != null) {
            canvas.drawLine(
                0f,
                measuredHeight - ResourceUtils.dpFloat(1),
                measuredWidth.toFloat(),
                measuredHeight - ResourceUtils.dpFloat(1),
                dividerPaint
            )
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Passing -1 for either icon means no icon, and that view becomes GONE. The divider flag
     * changes only what the next draw shows.
     */
    fun setValues(
        title: CharSequence,
        subtitle: CharSequence,
        @DrawableRes icon: Int = -1,
        needDivider: Boolean = false,
        @DrawableRes leftIcon: Int = -1
    ) {

        titleView.text = title
        subtitleView.text = subtitle
        showDivider = needDivider

        if (icon != -1) {
            iconView.visibility = View.VISIBLE
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, icon))
        } else {
            iconView.visibility = View.GONE
        }

        if (leftIcon != -1) {
            leftIconView.visibility = View.VISIBLE
            leftIconView.setImageDrawable(ResourceUtils.getDrawable(context, leftIcon))
        } else {
            leftIconView.visibility = View.GONE
        }
    }

    /**
     * Passing false lets the subtitle wrap onto several lines. The constructor starts it as
     * single-line.
     */
    fun setSingleLine(isSingle: Boolean) {
        subtitleView.isSingleLine = isSingle
    }

    /**
     * The color resource is resolved to a color and set as the ImageView's color filter, which
     * tints whatever drawable it shows.
     */
    fun setIconColor(@ColorRes iconColor: Int) {
        iconView.setColorFilter(ResourceUtils.getColor(context, iconColor))
    }

    fun setLeftIconColor(@ColorRes iconColor: Int) {
        leftIconView.setColorFilter(ResourceUtils.getColor(context, iconColor))
    }
}
