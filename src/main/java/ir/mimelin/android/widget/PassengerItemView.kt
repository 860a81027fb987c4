/*
 * Builds a passenger row in code. It has a square icon at the right edge, a title with a subtitle
 * under it, an outlined action label, and an edit button at the bottom left; the row draws its own
 * white fill and bottom divider. The init block adds the children, then places them through a
 * series of ConstraintSet passes, each cloning the current constraints so earlier passes survive
 * later ones. Clicks on the row, the action label and the edit button all go to one Listener.
 * After construction the setters only change text, icon, tint and visibility.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.Logger
import app.util.ResourceUtils
import app.util.hide
import app.util.setPaddingDp
import app.util.setRippleBackground
import app.util.setSelectableBackground
import app.util.show
import ir.mimelin.android.R

class PassengerItemView(context: Context) : ConstraintLayout(context) {

    /**
     * Stroke paint for the divider drawn in dispatchDraw; its colour and 1dp width are set in
     * init.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Single receiver of click events; until setListener is called it is null and clicks do
     * nothing.
     */
    private var listener: Listener? = null
    /**
     * Outlined edit button whose 1dp stroke and text share one colour; it needs a view id because
     * the ConstraintSet calls address children by id.
     */
    private val editButton = HSButton(context, R.attr.style_button_default, R.string.edit).apply {
        id = View.generateViewId()
        setStrokeWidth(ResourceUtils.dpToPx(1))
        setStrokeColor(ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.c4)))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        setTextColor(ResourceUtils.getColor(context, R.color.c4))
        setPaddingDp(8, 0, 8, 0)
    }
    /**
     * Anonymous subclass that draws its own rounded outline behind the text; it starts INVISIBLE,
     * so its layout space is reserved whether or not it is shown.
     */
    private val actionView = object : HSTextView(context, 2131296264, 12f, R.color.c2) {
        // Its own stroke paint, separate from the row's divider paint of the same name; 1f here is
        // one pixel, not one dp.
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Outline bounds, recomputed on every size change.
        val rect: RectF = RectF()

        init {
            id = View.generateViewId()
            visibility = View.INVISIBLE
            text = context.getString(R.string.change)
            setPaddingDp(8, 4, 8, 4)
            setGravity(Gravity.CENTER)

            paint.apply {
                color = ResourceUtils.getColor(context, R.color.c2)
                style = Paint.Style.STROKE
                strokeWidth = 1f
            }

            // The ripple background plus isClickable let the label take taps itself instead of
            // passing them to the row.
            setRippleBackground()
            isClickable = true
        }

        override fun onDraw(canvas: Canvas?) {
            // The outline is drawn first so the text drawn by super lands on top; the corner
            // radius is 4dp on both axes.
            canvas?.drawRoundRect(rect, ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(4), paint)
            super.onDraw(canvas)
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Insets one pixel per side so the 1-pixel stroke, centred on the rect edge, stays
            // inside the view; for w=100, h=40 the rect is (1, 1, 99, 39).
            rect.set(1f, 1f, (w - 1).toFloat(), (h - 1).toFloat())
        }
    }
    private val titleView = HSTextView(context, 2131296263, 15f, R.color.c6).apply {
        id = View.generateViewId()
    }
    private val subtitleView = HSTextView(context, 2131296264, 12f, R.color.c2).apply {
        id = View.generateViewId()
    }
    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }


    init {
        // This id must exist before the passes below, which link children to `id`; inside them it
        // resolves to this layout's own id and is read as the parent.
        id = View.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setSelectableBackground()
        setPaddingDp(8, 8, 8, 8)
        isClickable = true
        paint.run {
            color = ResourceUtils.getColor(context, R.color.c12)
            style = Paint.Style.STROKE
            strokeWidth = ResourceUtils.dpToPxFloat(1)
        }

        // The icon is a fixed 28dp square; the text views use width 0 so their width comes from
        // constraints.
        addView(iconView, LayoutParams(ResourceUtils.dpToPx(28), ResourceUtils.dpToPx(28)))
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(subtitleView, LayoutParams(0, LayoutParams.WRAP_CONTENT))
        addView(editButton, LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(40)))
        addView(actionView, LayoutParams(0, LayoutParams.WRAP_CONTENT))

        // Icon sits 16dp from the right edge with 16dp above and below, so it is vertically
        // centred and the row is at least 60dp tall.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            connect(iconView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
            applyTo(this@PassengerItemView)
        }

        // The edit button is pinned only to the left edge and to the bottom, 8dp up.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            connect(editButton.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(editButton.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            applyTo(this@PassengerItemView)
        }

        // The title ends 16dp left of the icon, putting the text column to the icon's left.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            connect(titleView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(titleView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        // The subtitle shares the title's right edge and hangs below it.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            connect(subtitleView.id, ConstraintSet.RIGHT, titleView.id, ConstraintSet.RIGHT, 0)
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(8))
            connect(subtitleView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(12))
            applyTo(this@PassengerItemView)
        }

        // The action label ends 16dp left of the subtitle and lines up with its top and bottom.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            connect(actionView.id, ConstraintSet.RIGHT, subtitleView.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(actionView.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.TOP, ResourceUtils.dpToPx(8))
            connect(actionView.id, ConstraintSet.BOTTOM, subtitleView.id, ConstraintSet.BOTTOM, 0)
            applyTo(this@PassengerItemView)
        }

        // Applied last, so it overrides the vertical links above: title and subtitle become one
        // packed group tied to the parent's top and bottom, staying together and centred as a
        // pair.
        ConstraintSet().run {
            clone(this@PassengerItemView)
            createVerticalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                intArrayOf(titleView.id, subtitleView.id),
                null,
                ConstraintSet.CHAIN_PACKED
            )
            applyTo(this@PassengerItemView)
        }

        // The root and the action label both report onItemClick; only the edit button reports
        // onEditClick.
        editButton.setOnClickListener { onEditClicked(it) }
        actionView.setOnClickListener { onActionClicked(it) }
        this.setOnClickListener { onRootClicked(it) }
    }

    private fun onRootClicked(view: View) {
        listener?.onItemClick()
    }

    private fun onActionClicked(view: View) {
        listener?.onItemClick()
    }

    private fun onEditClicked(view: View) {
        listener?.onEditClick()
    }

    /**
     * The white fill is drawn before the background and the divider before the children, so the
     * background and children paint over them. The 1dp stroke is centred 0.5dp above the bottom,
     * so it covers exactly the last 1dp.
     * It stops 60dp short of the right edge, leaving the icon column without a line.
     */
    override fun draw(canvas: Canvas?) {
        canvas?.drawColor(Color.WHITE)
        super.draw(canvas)
    }

    /**
     * It uses the measured size: at density 2 a 300px-high, 720px-wide row gets the line at y=299,
     * running to x=600.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.drawLine(
            0f,
            measuredHeight.toFloat() - ResourceUtils.dpToPxFloat(0.5f),
            measuredWidth.toFloat() - ResourceUtils.dpToPxFloat(60),
            measuredHeight.toFloat() - ResourceUtils.dpToPxFloat(0.5f),
            paint
        )
        super.dispatchDraw(canvas)
    }

    /**
     * Tints the icon with c4 when checked and c20 otherwise, through a colour filter rather than a
     * new drawable.
     */
    fun setIconChecked(check: Boolean) {
        Logger.logDebug("CHECK_TEST: 1 $check")
        if (check) iconView.setColorFilter(ResourceUtils.getColor(context, R.color.c4))
        else iconView.setColorFilter(ResourceUtils.getColor(context, R.color.c20))
    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so the label keeps its measured space either
     * way.
     */
    fun setActionVisible(canEdit: Boolean) {
        if (canEdit) actionView.setVisibility(View.VISIBLE)
        else actionView.setVisibility(View.INVISIBLE)
    }

    fun setEditButtonShown(show:Boolean) {
        if (show) editButton.show()
        else editButton.hide()
    }

    /**
     * The subtitle is written as given. A blank title such as "" or "  " is replaced by the
     * register string, so the row shows a prompt instead of an empty line.
     */
    fun setData(title: String, subTitle: String) {
        titleView.text = title
        subtitleView.text = subTitle

        if (title.isBlank()) {
            titleView.text = context.getString(R.string.register);
        }
    }

    fun setIconDrawableRes(@DrawableRes iconRes: Int) {
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, iconRes))
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * onItemClick fires for the row or the action label, and onEditClick for the edit button.
     */
    interface Listener {
        fun onEditClick()
        fun onItemClick()
    }

}
