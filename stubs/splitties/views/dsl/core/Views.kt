// Stand-in for splitties (views-dsl core): builders for the common Android views (Context, View and Ui receivers).
package splitties.views.dsl.core

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes

inline fun Context.textView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: TextView.() -> Unit = {}
): TextView = this.view(id, theme, initView)

inline fun View.textView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: TextView.() -> Unit = {}
): TextView = context.view(id, theme, initView)

inline fun Ui.textView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: TextView.() -> Unit = {}
): TextView = ctx.view(id, theme, initView)

inline fun Context.imageView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ImageView.() -> Unit = {}
): ImageView = this.view(id, theme, initView)

inline fun View.imageView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ImageView.() -> Unit = {}
): ImageView = context.view(id, theme, initView)

inline fun Ui.imageView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ImageView.() -> Unit = {}
): ImageView = ctx.view(id, theme, initView)

inline fun Context.frameLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: FrameLayout.() -> Unit = {}
): FrameLayout = this.view(id, theme, initView)

inline fun View.frameLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: FrameLayout.() -> Unit = {}
): FrameLayout = context.view(id, theme, initView)

inline fun Ui.frameLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: FrameLayout.() -> Unit = {}
): FrameLayout = ctx.view(id, theme, initView)

inline fun Context.scrollView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ScrollView.() -> Unit = {}
): ScrollView = this.view(id, theme, initView)

inline fun View.scrollView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ScrollView.() -> Unit = {}
): ScrollView = context.view(id, theme, initView)

inline fun Ui.scrollView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ScrollView.() -> Unit = {}
): ScrollView = ctx.view(id, theme, initView)

inline fun Context.linearLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = this.view(id, theme, initView)

inline fun View.linearLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = context.view(id, theme, initView)

inline fun Ui.linearLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = ctx.view(id, theme, initView)

inline fun Context.verticalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = this.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.VERTICAL
}.apply(initView)

inline fun View.verticalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = context.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.VERTICAL
}.apply(initView)

inline fun Ui.verticalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = ctx.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.VERTICAL
}.apply(initView)

inline fun Context.horizontalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = this.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.HORIZONTAL
}.apply(initView)

inline fun View.horizontalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = context.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.HORIZONTAL
}.apply(initView)

inline fun Ui.horizontalLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: LinearLayout.() -> Unit = {}
): LinearLayout = ctx.view<LinearLayout>(id, theme) {
    orientation = LinearLayout.HORIZONTAL
}.apply(initView)
