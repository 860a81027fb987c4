/*
 * Fetches the shop cart through the view model's data manager.
 */
package ir.mimelin.android.ui.main.viewmodel

import app.charity.model.ShopCartsResponse

suspend fun ShopCartsCoroutine(model: MainViewModel): ShopCartsResponse =
    MainViewModel.getDataManagerOf(model).getShopCart()
