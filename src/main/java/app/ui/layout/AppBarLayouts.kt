package app.ui.layout

import android.app.Activity
import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import splitties.views.dsl.core.Ui

/**
 * App bar with a toolbar titled [titleResId], built with createToolbar on the Ui's context. The back
 * button calls [onNavigationClickListener] when given, else presses back in an Activity. [logoIcon]
 * with [logoOnClick] adds the action icon; [actionBarBuilder] and then [init] run on the built bar.
 */
fun Ui.appBarLayoutUi(
    @StringRes titleResId: Int,
    onNavigationClickListener: (() -> Unit)? = null,
    onOffsetChangedListener: ((Int) -> Unit)? = null,
    logoOnClick: (() -> Unit)? = null,
    @DrawableRes logoIcon: Int? = null,
    actionBarBuilder: (ToolbarView.() -> Unit)? = null,
    init: ToolbarView.() -> Unit = {}
): ToolbarView = ctx.createToolbar(
    titleRes = titleResId,
    navigationIconClickListener = {
        if (onNavigationClickListener != null) onNavigationClickListener() else (ctx as? Activity)?.onBackPressed()
    },
    actionIconRes = logoIcon,
    actionIconClickListener = logoOnClick?.let { click -> { _ -> click() } },
    onOffsetChangeListener = onOffsetChangedListener
).apply {
    actionBarBuilder?.invoke(this)
    init()
}

/** As [Ui.appBarLayoutUi] on a Context; the back button calls [onNavigationClick] when given. */
fun Context.appBarLayoutUi(
    @StringRes titleResId: Int,
    onNavigationClick: (() -> Unit)? = null,
    init: ToolbarView.() -> Unit = {}
): ToolbarView = createToolbar(
    titleRes = titleResId,
    navigationIconClickListener = {
        if (onNavigationClick != null) onNavigationClick() else (this as? Activity)?.onBackPressed()
    }
).apply(init)
