/*
 * Declares a Ui bound to a Store that also exposes three DonationCard members.
 */
package app.cart.summary

import ir.mimelin.android.data.model.api.shop.Store
import splitties.views.dsl.core.Ui

interface StoreItemView : Ui {

    val primaryBinding: DonationCard
    val secondaryBinding: DonationCard
    val tertiaryBinding: DonationCard

    fun bind(data: Store)
}
