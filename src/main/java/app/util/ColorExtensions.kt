/*
 * Turns color resource ids into color values and applies colors to views, drawables and system
 * bars, under many alias names. Every resource look-up goes through one private helper, which uses
 * Base.get() as the context when the given context is null. The theme's primary color comes from
 * the colorPrimary attribute, with the colorPrimary resource as a fallback. Cursor colors set
 * through the cursorColor property are remembered in a weak map keyed by edit text so the getter
 * can return them. Several properties here can only be written and throw when read.
 */
@file:JvmName("ColorExtensions")

package app.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.EdgeEffect
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.util.WeakHashMap

/* Color look-ups (resource → color value) and color setters, under the names the screens use. */

private fun colorOfRes(context: Context?, @ColorRes res: Int): Int = ContextCompat.getColor(context ?: Base.get(), res)

/**
 * The Context? extension and the plain resolveColor function would both compile to a static
 * resolveColor(Context, int) in ColorExtensions, so the JvmName keeps their JVM signatures apart
 * and gives Java callers this name.
 */
@JvmName("contextResolveColor") fun Context?.resolveColor(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("viewResolveColor") fun View.resolveColor(@ColorRes res: Int): Int = colorOfRes(context, res)
/**
 * An unattached fragment has a null context, so the look-up then falls back to Base.get().
 */
@JvmName("fragmentResolveColor") fun Fragment.resolveColor(@ColorRes res: Int): Int = colorOfRes(context, res)
fun resolveColor(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("viewResolveViewColor") fun View.resolveViewColor(@ColorRes res: Int): Int = colorOfRes(context, res)

/**
 * These aliases do the same look-up as resolveColor, differing only in receiver and name.
 */
@JvmName("contextGetColorCompat") fun Context?.getColorCompat(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("viewGetColorCompat") fun View.getColorCompat(@ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("fragmentGetColorCompat") fun Fragment.getColorCompat(@ColorRes res: Int): Int = colorOfRes(context, res)
fun getColorCompat(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("contextGetColorRes") fun Context?.getColorRes(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("contextColorRes") fun Context?.colorRes(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("contextGetResolvedColor") fun Context?.getResolvedColor(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("contextGetResourceColor") fun Context?.getResourceColor(@ColorRes res: Int): Int = colorOfRes(this, res)
/**
 * These take the context as a parameter; the receiver forms of the same names carry their own
 * JvmName, so both compile.
 */
fun getColor(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
fun color(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
fun resolve(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
fun colorOf(context: Context?, @ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("contextColorOf") fun Context?.colorOf(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("viewColorOf") fun View.colorOf(@ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("contextColorValue") fun Context?.colorValue(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("viewColorValue") fun View.colorValue(@ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("fragmentColorValue") fun Fragment.colorValue(@ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("contextColorFromRes") fun Context?.colorFromRes(@ColorRes res: Int): Int = colorOfRes(this, res)
@JvmName("viewColorFromRes") fun View.colorFromRes(@ColorRes res: Int): Int = colorOfRes(context, res)
@JvmName("fragmentColorFromRes") fun Fragment.colorFromRes(@ColorRes res: Int): Int = colorOfRes(context, res)

/** Color for secondary (subtitle) text. */
fun subtitleColor(context: Context?): Int = colorOfRes(context, R.color.subtitles)

private fun themeAttrColor(context: Context, attr: Int): Int {
    val value = TypedValue()
    // resolveAttribute is asked to follow references, so a theme value pointing at a color
    // resource ends with a nonzero resourceId.
    return if (context.theme.resolveAttribute(attr, value, true)) {
        // A resource reference is looked up as a color, which handles color state lists. An inline
        // color literal has resourceId 0, and its ARGB value is in data.
        if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    } else {
        // A theme lacking the attribute falls back to the app's colorPrimary resource.
        colorOfRes(context, R.color.colorPrimary)
    }
}

/** The theme's colorPrimary. */
@JvmName("contextThemeColor") fun Context.themeColor(): Int = themeAttrColor(this, androidx.appcompat.R.attr.colorPrimary)
@JvmName("contextGetPrimaryColor") fun Context.getPrimaryColor(): Int = themeColor()
@JvmName("viewGetPrimaryColor") fun View.getPrimaryColor(): Int = context.themeColor()
/**
 * requireContext throws IllegalStateException when the fragment is not attached, unlike the
 * resource look-ups above, which fall back.
 */
@JvmName("fragmentGetPrimaryColor") fun Fragment.getPrimaryColor(): Int = requireContext().themeColor()
/**
 * The getter needs its own JvmName so Java sees primaryColorOf(Context).
 */
val Context.primaryColor: Int @JvmName("primaryColorOf") get() = themeColor()

// ---- setters

@JvmName("viewBackgroundColor") fun View.backgroundColor(@ColorRes res: Int) = setBackgroundColor(colorOfRes(context, res))
/**
 * These aliases take a color resource, unlike applyBackgroundColor further down, which takes a
 * color value.
 */
fun View.backGroundColorResource(@ColorRes res: Int) = setBackgroundColor(colorOfRes(context, res))
fun View.setBackgroundColorRes(@ColorRes res: Int) = setBackgroundColor(colorOfRes(context, res))
fun View.setBackgroundColorResource(@ColorRes res: Int) = setBackgroundColor(colorOfRes(context, res))
fun View.applyBackground(@ColorRes res: Int) = setBackgroundColor(colorOfRes(context, res))

/**
 * This property can only be set. It passes a drawable or color resource to setBackgroundResource,
 * and reading it throws.
 */
var View.backgroundResource: Int
    @JvmName("getBackgroundResourceOf") get() = throw UnsupportedOperationException("write-only")
    @JvmName("setBackgroundResourceOf") set(value) = setBackgroundResource(value)

/**
 * A receiver statically typed as TextView binds to this overload, not to the tree-walking View
 * version.
 */
fun TextView.applyTextColor(@ColorInt color: Int) = setTextColor(color)

/** Sets the colour of every text in a view tree (a view that is a text view, or the texts inside a group). */
fun View.applyTextColor(@ColorInt color: Int) {
    // The TextView case is checked first, so buttons and edit texts are colored too. Groups
    // recurse depth-first into every child, and any other view is left alone.
    when (this) {
        is TextView -> setTextColor(color)
        is android.view.ViewGroup -> for (i in 0 until childCount) getChildAt(i).applyTextColor(color)
    }
}

/**
 * The getter returns the hint color for the view's current state, not necessarily the last value
 * set.
 */
var TextView.hintColor: Int
    @JvmName("getHintColorOf") get() = currentHintTextColor
    @JvmName("setHintColorOf") set(value) = setHintTextColor(value)

/** Tints the text cursor (API 29+; older platforms keep theirs). */
fun EditText.setCursorColor(@ColorInt color: Int) {
    // textCursorDrawable exists only from API 29, so older devices are skipped. A view with no
    // cursor drawable is also left alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The drawable is mutated before tinting so the tint does not reach other views sharing
        // its state. It is then assigned back so the view draws the tinted copy.
        textCursorDrawable?.let { textCursorDrawable = it.mutate().also { d -> d.setTint(color) } }
    }
}

/**
 * Weak keys let an entry disappear once its edit text is no longer referenced elsewhere.
 */
private val cursorColors = WeakHashMap<EditText, Int>()

var EditText.cursorColor: Int
    /**
     * Before any set, the getter reports the current text color.
     */
    @JvmName("getCursorColorOf") get() = cursorColors[this] ?: currentTextColor
    @JvmName("setCursorColorOf") set(value) {
        // The value is stored even below API 29, where no tint is applied, so the getter still
        // returns it.
        cursorColors[this] = value
        setCursorColor(value)
    }

/** Color of the over-scroll glow at the list's edges. */
var RecyclerView.edgeColor: Int
    @JvmName("getEdgeColorOf") get() = throw UnsupportedOperationException("write-only")
    @JvmName("setEdgeColorOf") set(value) {
        // Replaces the list's edge effect factory, so each edge effect it creates from then on
        // gets this color.
        edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect =
                EdgeEffect(view.context).apply { color = value }
        }
    }

/** Tints the image with a color resource. */
fun ImageView.setImageTint(@ColorRes res: Int) {
    // Goes through ImageViewCompat so the tint list is applied on older platforms as well.
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(colorOfRes(context, res)))
}

/**
 * This setter takes a color resource, not a color value, and reading the property throws.
 */
var ImageView.imageTint: Int
    @JvmName("getImageTintOf") get() = throw UnsupportedOperationException("write-only")
    @JvmName("setImageTintOf") set(value) = setImageTint(value)

/**
 * A SRC_IN color filter paints the color wherever the image is opaque and keeps its alpha. It is
 * separate from the tint list set by setImageTint.
 */
fun ImageView.tint(@ColorInt color: Int) = setColorFilter(color, PorterDuff.Mode.SRC_IN)
/**
 * Both drawable forms tint the given drawable itself through DrawableCompat; no copy is made here.
 */
@JvmName("drawableTint") fun Drawable.tint(@ColorInt color: Int) = DrawableCompat.setTint(this, color)
fun Drawable.applyTint(@ColorInt color: Int) = DrawableCompat.setTint(this, color)

/** Background tint from a color resource. */
fun View.setTint(@ColorRes res: Int) {
    // Sets the background tint list, so the background's shape stays and only its color changes.
    ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(colorOfRes(context, res)))
}

/**
 * Inside this function, strokeColor refers to the button's member property, so the assignment
 * calls its ColorStateList setter, not this extension.
 */
fun MaterialButton.strokeColor(@ColorRes res: Int) {
    strokeColor = ColorStateList.valueOf(colorOfRes(context, res))
}

/**
 * The card has int and ColorStateList stroke setters, and this calls the list form explicitly.
 */
@JvmName("cardStrokeColor") fun MaterialCardView.strokeColor(@ColorRes res: Int) {
    setStrokeColor(ColorStateList.valueOf(colorOfRes(context, res)))
}

// ---- system bars

fun Activity.setStatusBarColor2(@ColorInt color: Int) {
    // Takes a color value, not a resource, and sets it directly on the activity's window.
    window.statusBarColor = color
}

fun Activity.statusBarColor2(@ColorInt color: Int) = setStatusBarColor2(color)

fun Activity.setNavigationBarColor2(@ColorInt color: Int) {
    window.navigationBarColor = color
}

fun Activity.navigationBarColor2(@ColorInt color: Int) = setNavigationBarColor2(color)

/** Dark status bar icons when [light] (for light backgrounds). */
fun Activity.setStatusBarLightIcons(light: Boolean) {
    // true gives dark icons for light backgrounds, false light icons.
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
}

/**
 * Same as the status bar form, for the navigation bar icons.
 */
fun Activity.setNavigationBarLightIcons(light: Boolean) {
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = light
}

/**
 * Takes a color value, unlike the resource-based background setters above.
 */
fun View.applyBackgroundColor(@ColorInt color: Int) = setBackgroundColor(color)

/**
 * Without this JvmName it would clash with color(Context?, Int) above, which has the same JVM
 * signature.
 */
@JvmName("contextColor") fun Context?.color(@ColorRes res: Int): Int = colorOfRes(this, res)
