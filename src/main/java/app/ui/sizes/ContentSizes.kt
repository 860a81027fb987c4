package app.ui.sizes

import splitties.views.dsl.core.Ui

/**
 * Width of a card's extended content: the root's width less the 18dp start and 64dp end margins
 * the content keeps when extended (never below zero).
 */
fun Ui.extendedContentWidth(): Int {
    val density = ctx.resources.displayMetrics.density
    return (root.width - ((18 + 64) * density).toInt()).coerceAtLeast(0)
}
