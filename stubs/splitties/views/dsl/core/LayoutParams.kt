// Stand-in for splitties (views-dsl core): add(view, lp), lParams for FrameLayout/LinearLayout,
// matchParent/wrapContent, margin helpers and wrapInScrollView.
package splitties.views.dsl.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.IdRes

inline val View.matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
inline val View.wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT
inline val Ui.matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
inline val Ui.wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT

/** Adds the view with the layout params and gives the view back. */
fun <V : View> ViewGroup.add(view: V, lp: ViewGroup.LayoutParams): V = view.also { addView(it, lp) }

inline fun FrameLayout.lParams(
    width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity: Int = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY,
    initParams: FrameLayout.LayoutParams.() -> Unit = {}
): FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, height).also {
    it.gravity = gravity
}.apply(initParams)

inline fun LinearLayout.lParams(
    width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    gravity: Int = -1,
    weight: Float = 0f,
    initParams: LinearLayout.LayoutParams.() -> Unit = {}
): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height).also {
    it.gravity = gravity
    it.weight = weight
}.apply(initParams)

private const val NO_GETTER = "Property has no getter"

var ViewGroup.MarginLayoutParams.startMargin: Int
    get() = marginStart
    set(value) { marginStart = value }

var ViewGroup.MarginLayoutParams.endMargin: Int
    get() = marginEnd
    set(value) { marginEnd = value }

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) {
        marginStart = value
        marginEnd = value
    }

var ViewGroup.MarginLayoutParams.verticalMargin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) {
        topMargin = value
        bottomMargin = value
    }

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.HIDDEN) get() = throw UnsupportedOperationException(NO_GETTER)
    set(value) = setMargins(value, value, value, value)

/** Puts the view in a new ScrollView (filling its width) and gives the ScrollView back. */
inline fun View.wrapInScrollView(
    @IdRes id: Int = View.NO_ID,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
    initView: ScrollView.() -> Unit = {}
): ScrollView = context.view<ScrollView>(id).apply {
    add(this@wrapInScrollView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
}.apply(initView)

/** Inflates the layout with this context, without a parent, and sets the id when one is given. */
@Suppress("UNCHECKED_CAST")
inline fun <V : View> android.content.Context.inflate(
    layoutResId: Int,
    @IdRes id: Int = View.NO_ID,
    initView: V.() -> Unit = {}
): V = (android.view.LayoutInflater.from(this).inflate(layoutResId, null, false) as V).also {
    if (id != View.NO_ID) it.id = id
}.apply(initView)

inline fun <V : View> Ui.inflate(
    layoutResId: Int,
    @IdRes id: Int = View.NO_ID,
    initView: V.() -> Unit = {}
): V = ctx.inflate(layoutResId, id, initView)
