package app.ui.layout

import splitties.views.dsl.core.Ui

/**
 * Every card is a CardView2 built with this Ui's context.
 */
fun Ui.createCardView() : DetailsView = CardView2(ctx)
