/*
 * Creates a DeleteFieldLayoutView on the Ui's context, typed as DeleteFieldLayout.
 */
package app.ui.layout

import splitties.views.dsl.core.Ui

fun Ui.createFieldRowView(): DeleteFieldLayout {
    return DeleteFieldLayoutView(ctx)
}
