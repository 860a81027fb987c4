/*
 * Declares a Ui whose header texts, icon and background come from resource ids through setHeader,
 * and whose content is bound from a PreInvoice.
 */
package app.cart.summary

import app.charity.model.ShopCartsResponse.PreInvoice
import splitties.views.dsl.core.Ui

interface ProductHeaderView : Ui {
    fun setHeader(
        titleRes: Int,
        iconTitle: Int,
        iconTitleRes: Int,
        backgroundColorRes: Int,
        titleDiscountRes: Int,
        titleTotalPriceRes: Int
    )

    fun bind(data: PreInvoice)
}
