package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Cart
import splitties.views.dsl.core.Ui

/** A cart's summary row: its store, items, delivery cost, discount and totals. */
interface CartItemView : Ui {
    fun bind(data: Cart)
}
