package app.ui.layout

import splitties.views.dsl.core.Ui

/**
 * Every card is a DetailsViewImpl built with this Ui's context.
 */
fun Ui.createCardView() : DetailsView = DetailsViewImpl(ctx)
