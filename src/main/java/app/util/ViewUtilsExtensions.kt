/*
 * Extension helpers that adjust views built in code: padding in dp or relative directions, layout
 * height and margins, theme-resolved ripple backgrounds, rounded clipping, text auto-size, HTML
 * and appearance, rotation, chip colors, list item clicks and a bare dialog. Most helpers act once
 * on the view they receive. setOnItemClickListener instead registers a touch listener that stays
 * on the list. The ripple helpers share themeDrawable to turn a theme attribute into a drawable.
 */
@file:JvmName("ViewUtilsExtensions")

package app.util

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.TypedValue
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.widget.AdapterView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import ir.mimelin.android.R

/* View helpers: ids, padding, backgrounds, text, animation, list clicks. */

fun generateViewId(): Int = View.generateViewId()

/**
 * Each side goes through ResourceUtils.dp, so fractional pixels are truncated.
 */
fun View.setPaddingDp(left: Int, top: Int, right: Int, bottom: Int) =
    setPadding(ResourceUtils.dp(left), ResourceUtils.dp(top), ResourceUtils.dp(right), ResourceUtils.dp(bottom))

/**
 * Relative padding: end is the right edge in left-to-right layouts and the left edge in
 * right-to-left ones.
 */
fun View.applyPaddingEnd(px: Int) = setPaddingRelative(paddingStart, paddingTop, px, paddingBottom)
fun View.endPadding(px: Int) = setPaddingRelative(paddingStart, paddingTop, px, paddingBottom)
fun View.startPadding(px: Int) = setPaddingRelative(px, paddingTop, paddingEnd, paddingBottom)

/**
 * Reading returns only the start padding, but writing sets start and end together.
 */
var View.horizontalPadding: Int
    @JvmName("getHorizontalPaddingOf") get() = paddingStart
    @JvmName("setHorizontalPaddingOf") set(value) = setPaddingRelative(value, paddingTop, value, paddingBottom)

fun View.setHeight(px: Int) {
    // With no layout params yet, new ones use MATCH_PARENT width; existing params keep their
    // width.
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px)
    params.height = px
    // Assigning layoutParams back makes the view request a new layout, which changing the height
    // field alone would not.
    layoutParams = params
}

/** Same top and bottom margin, in pixels. */
fun ViewGroup.MarginLayoutParams.setVerticalMargins(px: Int) {
    topMargin = px
    bottomMargin = px
}

private fun View.themeDrawable(attr: Int): Drawable? {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    // resourceId is 0 when the attribute is missing or holds a plain value instead of a resource,
    // and that case gives null.
    return if (value.resourceId != 0) ContextCompat.getDrawable(context, value.resourceId) else null
}

/** The theme's ripple (selectableItemBackground) as background; the view becomes clickable. */
fun View.setRippleBackground() {
    background = themeDrawable(android.R.attr.selectableItemBackground)
    isClickable = true
}

@JvmName("setRippleBackgroundOf") fun setRippleBackground(view: View) = view.setRippleBackground()
fun View.rippleBackground() = setRippleBackground()

fun View.setSelectableBackground() {
    // Set as foreground, so the ripple draws over the existing background instead of replacing it.
    foreground = themeDrawable(android.R.attr.selectableItemBackground)
    isClickable = true
}

/** Clips the view to rounded corners of [radiusDp]. */
fun View.setRoundedBackground(radiusDp: Int = 8) {
    val radius = dpToPxFloat(radiusDp)
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // Width and height are read each time the outline is computed, so the rounding follows
            // size changes.
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    // A radius of 0 turns clipping off.
    clipToOutline = radius > 0f
}

/** Rounded 8dp placeholder background (light gray) shown until content arrives. */
fun View.setRoundedBackgroundOptional() {
    background = GradientDrawable().apply {
        cornerRadius = dpToPxFloat(8)
        setColor(ContextCompat.getColor(context, R.color.grayscale100))
    }
}

/** Solid background of the color resource [res]; light gray (a loading placeholder) when not given. */
fun View.setSolidBackground(@androidx.annotation.ColorRes res: Int = R.color.grayscale100) {
    setBackgroundColor(ContextCompat.getColor(context, res))
}

fun View.setBackgroundDrawableCompat(drawable: Drawable?) = ViewCompat.setBackground(this, drawable)

fun TextView.setAutoSizeUniform(maxSp: Int) {
    // Text size steps from 8 sp up to maxSp in 1 sp steps; with maxSp 16 the sizes run 8, 9 and so
    // on up to 16.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 8, maxSp, 1, TypedValue.COMPLEX_UNIT_SP)
}

/** Justified text where the platform supports it (API 26+). */
fun TextView.justify() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        justificationMode = android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
    }
}

fun String.toHtmlSpannable(): Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
fun TextView.setHtmlText(html: String) {
    text = html.toHtmlSpannable()
}

fun TextView.setHtml(@StringRes res: Int) {
    text = context.getString(res).toHtmlSpannable()
}

fun TextView.applyTextAppearance(style: Int) = TextViewCompat.setTextAppearance(this, style)

/** A toolbar's title takes the text appearance [style]. */
fun androidx.appcompat.widget.Toolbar.applyTextAppearance(style: Int) = setTitleTextAppearance(context, style)

/** Animates the rotation from [from] to [to] degrees. */
fun View.rotate(from: Float, to: Float, duration: Number) {
    ObjectAnimator.ofFloat(this, View.ROTATION, from, to).apply {
        this.duration = duration.toLong()
        start()
    }
}

fun Chip.setChipChecked(isChecked: Boolean, primaryColor: Int?) {
    this.isChecked = isChecked
    // Unchecked chips, and checked ones with no primary color, get the light gray background.
    val color = if (isChecked && primaryColor != null) primaryColor else ContextCompat.getColor(context, R.color.grayscale100)
    chipBackgroundColor = ColorStateList.valueOf(color)
}

/** Calls [listener] with the tapped child view and its adapter position. */
fun RecyclerView.setOnItemClickListener(listener: (View, Int) -> Unit) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true makes detector.onTouchEvent report true on the up event of a single tap,
        // which is when the listener fires.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })
    addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Touches that land between children are ignored.
            val child = rv.findChildViewUnder(e.x, e.y) ?: return false
            if (detector.onTouchEvent(e)) {
                val position = rv.getChildAdapterPosition(child)
                // NO_POSITION is skipped; it appears while the child is being removed or the
                // adapter has pending changes.
                if (position != RecyclerView.NO_POSITION) listener(child, position)
            }
            // The listener never intercepts, so children still receive the touch and scrolling
            // still works. Each call adds another listener, and earlier ones stay.
            return false
        }
    })
}

fun RecyclerView.onItemClick(listener: (View, Int) -> Unit) = setOnItemClickListener(listener)

@JvmName("adapterViewSetOnItemClickListener")
fun AdapterView<*>.setOnItemClickListener(listener: (View, Int) -> Unit) {
    // The adapter view and row id are dropped, and any earlier item click listener is replaced.
    onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ -> listener(view, position) }
}

/** A plain dialog showing [view], with no title and a transparent window background. */
fun createDialog(view: View): Dialog {
    val dialog = Dialog(view.context)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    (view.parent as? ViewGroup)?.removeView(view)
    dialog.setContentView(view)
    // A transparent window background lets the content view's own shape and corners show.
    dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
    return dialog
}
