/*
 * Three factory functions build an EmptyStateUi. newEmptyState on a Context passes every argument
 * through unchanged. The View and Ui variants supply only their own context, and they default the
 * title, helper and button text to null and the click listener to a no-op. A null text resource
 * leaves that element out of the screen.
 */
package app.ui.layout

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import splitties.views.dsl.core.Ui

fun Context.newEmptyState(
    @DrawableRes image: Int,
    @StringRes title: Int?,
    @StringRes helper: Int?,
    @StringRes buttonText: Int?,
    onButtonClickListener: (View) -> Unit
): EmptyStateUi {
    return EmptyStateUi(
        this,
        image,
        title,
        helper,
        buttonText,
        onButtonClickListener
    )
}


// Extension functions to obtain an EmptyStateUi from other contexts

fun View.emptyStateOf(
    @DrawableRes image: Int,
    @StringRes title: Int? = null,
    @StringRes helper: Int? = null,
    @StringRes buttonText: Int? = null,
    onButtonClickListener: (View) -> Unit = { _ -> }
): EmptyStateUi {
    // Uses the context the view was created with.
    return context.newEmptyState(
        image,
        title,
        helper,
        buttonText,
        onButtonClickListener
    )
}

fun Ui.emptyStateFor(
    @DrawableRes imageRes: Int,
    @StringRes title: Int? = null,
    @StringRes helper: Int? = null,
    @StringRes buttonText: Int? = null,
    onButtonClickListener: (View) -> Unit = { _ -> }
): EmptyStateUi {
    // Same as emptyStateOf, but takes the Context from the Ui's ctx.
    return ctx.newEmptyState(
        imageRes,
        title,
        helper,
        buttonText,
        onButtonClickListener
    )
}
