/*
 * Supplies a Context extension that returns a ConfirmSheetView as the ConfirmSheet.
 */
package app.ui.sheet

import android.content.Context

fun Context.createConfirmSheet(): ConfirmSheet {
    return ConfirmSheetView(this)
}
