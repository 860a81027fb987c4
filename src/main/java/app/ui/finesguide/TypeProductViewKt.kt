/*
 * Creates a TypeProductViewImpl for this Context and returns it as PlaceholderUi.
 */
package app.ui.finesguide

import android.content.Context

fun Context.createTypeProductView(): PlaceholderUi {
    return TypeProductViewImpl(this)
}
