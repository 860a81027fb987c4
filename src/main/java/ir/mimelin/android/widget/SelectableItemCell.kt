/*
 * Builds a list or grid cell that shows a centered title, an optional icon loaded from a URL, and
 * a check mark that is visible only for the selected item. gridMode is fixed at construction and
 * picks one of two layouts. In grid mode the check sits top-right and the icon top-center in a
 * 96dp-tall cell. Otherwise the check is at the left, the icon at the right, and the cell is 58dp
 * tall. setValues binds the data, and a divider line is painted along the bottom in dispatchDraw.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.flight.model.LayoutParamsFactory
import views.LayoutParamsUtils
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewExtensions

class SelectableItemCell(context: Context, val gridMode: Boolean) : FrameLayout(context) {
    /**
     * Paint for the 1px-wide bottom divider drawn in dispatchDraw.
     */
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val titleView: TextView
    private val iconView: ImageView
    private val selectedIconView: ImageView

    init {
        // If setting the selectable background throws, the exception is ignored. The cell then
        // stays unclickable, because isClickable is set after that call inside the same try.
        try {
            ViewExtensions.setSelectableBackground(this)
            isClickable = true
        } catch (e: Exception) {
        }
        dividerPaint.strokeWidth = 1f
        dividerPaint.color = ResourceUtils.getColor(context, 2131099786)

        titleView = TextView(context).apply {
            textSize = 16f
            setTextColor(ResourceUtils.getColor(context, 2131099795))
            gravity = Gravity.CENTER
            typeface = FontUtils.getTypeface(context)
        }

        iconView = ImageView(context).apply {
            adjustViewBounds = true
        }

        selectedIconView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(ResourceUtils.getDrawable(context, 2131231183))
            visibility = View.INVISIBLE
        }

        // The check mark is 24dp square and starts INVISIBLE, so it keeps its space in the layout;
        // setValues toggles it.
        addView(selectedIconView, LayoutParams(ResourceUtils.dpToPxInt(24), ResourceUtils.dpToPxInt(24))
                .apply {
                    gravity = if (gridMode) Gravity.RIGHT or Gravity.TOP else Gravity.LEFT or Gravity.CENTER_VERTICAL
                    if (gridMode) {
                        topMargin = ResourceUtils.dpToPxInt(16)
                        rightMargin = ResourceUtils.dpToPxInt(16)
                    } else {
                        leftMargin = ResourceUtils.dpToPxInt(16)
                    }
                })

        // The title fills the whole cell and centers its text; grid mode adds margins so the text
        // stays clear of the edges and the top icon row.
        addView(titleView, LayoutParamsFactory.createFrame(
                LayoutParamsFactory.matchParent,
                LayoutParamsFactory.matchParent,
                Gravity.CENTER
        ).let { params ->
            params.also {
                if (gridMode) {
                    it.topMargin = ResourceUtils.dpToPxInt(16)
                    it.leftMargin = ResourceUtils.dpToPxInt(8)
                    it.rightMargin = ResourceUtils.dpToPxInt(8)
                    it.bottomMargin = ResourceUtils.dpToPxInt(8)
                }
            }
        })

        // Icon height is fixed at 24dp, and adjustViewBounds lets the width follow the image's
        // aspect ratio.
        addView(iconView, LayoutParams(LayoutParamsUtils.wrapContent, ResourceUtils.dpToPxInt(24)).also { params ->
            params.gravity = if (gridMode) Gravity.CENTER_HORIZONTAL or Gravity.TOP else Gravity.RIGHT or Gravity.CENTER_VERTICAL
            if (gridMode) {
                params.topMargin = ResourceUtils.dpToPxInt(16)
            } else {
                params.rightMargin = ResourceUtils.dpToPxInt(16)
            }
        })
    }

    /**
     * Width is forced to exactly the size the parent offers, and height to 96dp in grid mode or
     * 58dp otherwise, whatever the children ask for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPxInt(if (gridMode) 96 else 58), View.MeasureSpec.EXACTLY))
    }

    /**
     * The divider is drawn after the children so it lies on top of them. It sits 1dp above the
     * bottom edge, spans the full width in list mode and is inset 8dp on each side in grid mode.
     * Example: a 300px-wide grid cell at density 2 draws from x=16 to x=284.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.drawLine(
                if (gridMode) ResourceUtils.dpToPxFloat(8) else 0.0f,
                measuredHeight - ResourceUtils.dpToPxFloat(1),
                measuredWidth.toFloat() - if (gridMode) ResourceUtils.dpToPxInt(8) else 0,
                measuredHeight - ResourceUtils.dpToPxFloat(1),
                dividerPaint
        )
    }

    /**
     * A non-null drawable shows the icon. Null hides it as INVISIBLE, which keeps its space,
     * whereas setValues uses GONE for a missing url.
     */
    fun setIcon(icon: Drawable?) = icon?.let {
        iconView.visibility = View.VISIBLE
        iconView.setImageDrawable(icon)
    } ?: run {
        iconView.visibility = View.INVISIBLE
    }

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    /**
     * A null typeface leaves the current title typeface unchanged.
     */
    fun setTitleTypeFace(typeface: Typeface?) {
        typeface?.let {
            titleView.typeface = it
        }
    }

    /**
     * An empty url means no icon: the icon becomes GONE and the title gets 16dp margins on both
     * sides. Any other url is passed to ViewExtensions.loadCircularImageKeyed for the icon view.
     */
    fun setValues(title: String, url: String = "", needDivider: Boolean, isSelected: Boolean = false) {
        titleView.text = title
        setWillNotDraw(!needDivider)
        if (url != "") {
            iconView.visibility = View.VISIBLE
            ViewExtensions.loadCircularImageKeyed(iconView, url)
        } else {
            iconView.visibility = View.GONE
            titleView.gravity = Gravity.CENTER
            (titleView.layoutParams as LayoutParams).apply {
                rightMargin = ResourceUtils.dpToPxInt(16)
                leftMargin = ResourceUtils.dpToPxInt(16)
            }
            invalidate()
        }
        // This parameter controls only the check mark's visibility; it shadows View.isSelected and
        // does not change the view's selected state.
        if (isSelected) {
            selectedIconView.visibility = View.VISIBLE
        } else {
            selectedIconView.visibility = View.INVISIBLE
        }
    }
}
