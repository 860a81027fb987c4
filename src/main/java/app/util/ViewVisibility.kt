/*
 * Extension and top-level helpers that set a view's visibility to VISIBLE or GONE, never
 * INVISIBLE, and its enabled flag. Every variant that takes a Boolean ends in the infix
 * setVisible. The JvmName annotations give the overloads and property accessors distinct names for
 * Java callers.
 */
@file:JvmName("ViewVisibility")

package app.util

import android.view.View

/* Visibility and enabled-state helpers. hide/gone = GONE, show/visible = VISIBLE. */

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** [View.show] and [View.hide] as plain calls taking the view. */
@JvmName("showView")
fun show(view: View) = view.show()

@JvmName("hideView")
fun hide(view: View) = view.hide()

fun View.gone() {
    visibility = View.GONE
}

fun View.gonePermanently() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("visibleIfTrue") fun View.visible(visible: Boolean) = setVisible(visible)

infix fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.visible: Boolean
    /**
     * Reads true only for VISIBLE, so an INVISIBLE view reads false, and writing that false back
     * makes it GONE.
     */
    @JvmName("isVisibleProperty") get() = visibility == View.VISIBLE
    /**
     * This setter is renamed on the JVM because a plain setVisible(View, boolean) would clash with
     * the infix setVisible function below.
     */
    @JvmName("setVisibleProperty") set(value) = setVisible(value)

var View.isVisible: Boolean
    @JvmName("isVisibleState") get() = visibility == View.VISIBLE
    @JvmName("setVisibleState") set(value) = setVisible(value)

@JvmName("isVisibleCall") fun View.isVisible(visible: Boolean) = setVisible(visible)
fun View.showIf(condition: Boolean) = setVisible(condition)
fun View.visibleIf(condition: Boolean) = setVisible(condition)
fun View.visibleOrGone(visible: Boolean) = setVisible(visible)
fun View.toggleView(visible: Boolean) = setVisible(visible)

/** Shows a hidden view, hides a shown one. */
fun View.toggleVisibility() {
    // An INVISIBLE view counts as not shown here, so toggling makes it VISIBLE rather than GONE.
    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
}

fun View.toggle() = toggleVisibility()

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

/** Shows [view] when [visible], else hides it. */
@JvmName("setVisibleOf") fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)
