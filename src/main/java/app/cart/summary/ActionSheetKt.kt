/*
 * Builds an ActionSheet on the receiving Context and exposes it as ActionSheetView.
 */
package app.cart.summary

import android.content.Context

fun Context.createActionSheet(): ActionSheetView {
    return ActionSheet(this)
}
