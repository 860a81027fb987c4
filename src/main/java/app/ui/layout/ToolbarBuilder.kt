/*
 * Factory functions that build a ToolbarViewImpl and run an optional init block on it before
 * returning it. createToolbar works on a Context. createToolbarFromHost forwards every argument
 * unchanged to createToolbar with the host's ctx.
 */
package app.ui.layout

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import splitties.views.dsl.core.Ui

/**
 * The default navigation click calls onBackPressed only when the receiver context is an Activity;
 * otherwise the click does nothing. Passing null for navigationIconRes builds no navigation
 * button.
 */
fun Context.createToolbar(
    @StringRes titleRes: Int,
    @DrawableRes navigationIconRes: Int? = 2131231069,
    navigationIconClickListener: ((View) -> Unit)? = {
        if (this is Activity) onBackPressed()
    },
    @DrawableRes actionIconRes: Int? = null,
    actionIconClickListener: ((View) -> Unit)? = null,
    onOffsetChangeListener: ((Int) -> Unit)? = null,
    init: ToolbarView.() -> Unit = {}
): ToolbarView {
    // init runs after the whole view tree has been built in the constructor, so it can use every
    // view the ToolbarView exposes.
    return ToolbarViewImpl(
        ctx = this,
        titleRes = titleRes,
        navigationIconRes = navigationIconRes,
        navigationIconClickListener = navigationIconClickListener,
        actionIconRes = actionIconRes,
        actionIconClickListener = actionIconClickListener,
        onOffsetChangeListener = onOffsetChangeListener
    ).apply(init)
}

/**
 * Same defaults as createToolbar, but the back-press check reads the host's ctx, because here the
 * receiver is a Ui rather than a Context.
 */
fun Ui.createToolbarFromHost(
    @StringRes titleRes: Int,
    @DrawableRes navigationIconRes: Int? = 2131231069,
    navigationIconClickListener: ((View) -> Unit)? = {
        if (ctx is Activity) (ctx as Activity).onBackPressed()
    },
    @DrawableRes actionIconRes: Int? = null,
    actionIconClickListener: ((View) -> Unit)? = null,
    onOffsetChangeListener: ((Int) -> Unit)? = null,
    init: ToolbarView.() -> Unit = {}
): ToolbarView = ctx.createToolbar(
    titleRes,
    navigationIconRes,
    navigationIconClickListener,
    actionIconRes,
    actionIconClickListener,
    onOffsetChangeListener,
    init
)
