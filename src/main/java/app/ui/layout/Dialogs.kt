/*
 * Wraps ConfirmDeleteDialog construction, passing the confirm callback through, and returns it
 * typed as ButtonContainer.
 */
package app.ui.layout

import android.content.Context

fun Context.createDeleteDialog(title: String, fieldTitle: String, onConfirmDelete: () -> Unit): ButtonContainer {
    return ConfirmDeleteDialog(this, title, fieldTitle, onConfirmDelete)
}
