/*
 * Contract for a splitties Ui that shows one cart transaction; CartTransactionView reports clicks
 * with its cartId.
 */
package app.cart.summary

import app.charity.model.CartTransactionsItem

import splitties.views.dsl.core.Ui

/**
 * Implemented by CartTransactionView, which createCartTransactionCard returns.
 */
interface CartTransactionCard : Ui {
    fun bindData(data: CartTransactionsItem)
    fun setOnCartClickListener(listener: (cartId: String) -> Unit)
}
