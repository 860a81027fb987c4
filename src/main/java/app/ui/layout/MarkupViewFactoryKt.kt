/*
 * Builds a ProfitCard, typed as ProfitSettings, that receives the markup click callback. The
 * ViewGroup and Ui versions only forward their context, and the Ui default callback does nothing.
 */
package app.ui.layout

import android.content.Context
import android.view.ViewGroup
import splitties.views.dsl.core.Ui

fun Context.createMarkupView(
    onMarkUpClickListener: (String) -> Unit
): ProfitSettings = ProfitCard(this, onMarkUpClickListener)


fun ViewGroup.createMarkupView(
    onMarkUpClickListener: (String) -> Unit
): ProfitSettings {
    return context.createMarkupView(onMarkUpClickListener)
}

inline fun Ui.createMarkupView(
    noinline onMarkUpClickListener: ((String) -> Unit) = { }
): ProfitSettings = ctx.createMarkupView(onMarkUpClickListener)
