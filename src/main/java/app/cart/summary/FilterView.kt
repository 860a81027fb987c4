package app.cart.summary

import app.charity.model.CartTransactionsItem

import splitties.views.dsl.core.Ui

/**
 * Implemented by CartTransactionView, which createFilterView returns.
 */
interface FilterView : Ui {
    fun bindData(data: CartTransactionsItem)
    fun setOnTextChangedListener(listener: (message :String) -> Unit)
}
