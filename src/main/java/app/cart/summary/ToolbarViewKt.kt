/*
 * Returns a TitleRowView for this context, typed as ToolbarView.
 */
package app.cart.summary

import android.content.Context

fun Context.createToolbarView(): ToolbarView {
    return TitleRowView(this)
}
