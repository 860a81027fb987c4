// Stand-in for splitties (views, views-appcompat helpers): View/TextView/ImageView property extensions,
// view ids and layout inflation.
package splitties.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat

private const val NO_GETTER = "Property has no getter"

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(@ColorInt value) = setTextColor(value)

var View.padding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setPadding(value, value, value, value)

var View.horizontalPadding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setPaddingRelative(value, paddingTop, value, paddingBottom)

var View.verticalPadding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setPaddingRelative(paddingStart, value, paddingEnd, value)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPaddingRelative(paddingStart, value, paddingEnd, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, value)

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(@DrawableRes value) = setImageResource(value)

var View.backgroundResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(@DrawableRes value) = setBackgroundResource(value)

var View.backgroundColorResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(@ColorRes value) = setBackgroundColor(ContextCompat.getColor(context, value))

/** Centers the text both ways. */
fun TextView.centerText() {
    gravity = Gravity.CENTER
}

fun generateViewId(): Int = View.generateViewId()

/** The view's id, after giving it a new one if it had none. */
val View.existingOrNewId: Int
    get() {
        if (id == View.NO_ID) id = View.generateViewId()
        return id
    }

/** Inflates the layout with this context, without a parent, and sets the id when one is given. */
@Suppress("UNCHECKED_CAST")
inline fun <V : View> Context.inflate(
    layoutResId: Int,
    @IdRes id: Int = View.NO_ID,
    initView: V.() -> Unit = {}
): V = (LayoutInflater.from(this).inflate(layoutResId, null, false) as V).also {
    if (id != View.NO_ID) it.id = id
}.apply(initView)
