package app.ui.layout

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import splitties.views.dsl.core.Ui

/**
 * A toolbar with [titleRes] and a back button ([navigationIconRes]; null leaves it out). The
 * default click presses back when this Context is an Activity.
 */
fun Context.toolbar(
    @StringRes titleRes: Int,
    @DrawableRes navigationIconRes: Int? = 2131231069,
    onNavigationClick: ((View) -> Unit)? = { if (this is Activity) onBackPressed() }
): ToolbarView = createToolbar(titleRes, navigationIconRes, onNavigationClick)

/** As [Context.toolbar], built on the Ui's context. */
fun Ui.toolbar(
    @StringRes titleRes: Int,
    @DrawableRes navigationIconRes: Int? = 2131231069,
    onNavigationClick: ((View) -> Unit)? = { (ctx as? Activity)?.onBackPressed() }
): ToolbarView = ctx.createToolbar(titleRes, navigationIconRes, onNavigationClick)
