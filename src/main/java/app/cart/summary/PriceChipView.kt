package app.cart.summary

import splitties.views.dsl.core.Ui

/** A checkable price chip: its price, the tag it reports when checked, and its checked state. */
interface PriceChipView : Ui {
    var chipTag: Int?

    fun setPrice(price: Int)

    fun setPriceChipChecked(isChecked: Boolean)
}
