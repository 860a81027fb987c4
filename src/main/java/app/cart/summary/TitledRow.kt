package app.cart.summary

import android.content.Context

/** A titled read-only row that runs an action when tapped (an [InputButtonView]). */
fun createTitledRow(ctx: Context, title: String): ProductActionsView = InputButtonView(ctx, title)
