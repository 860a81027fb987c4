/*
 * Sends one cart change for a product, with its increment flag, through the view model's data
 * manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

import app.charity.model.ShopCartRequest

class AddToCartCoroutine(
    private val productId: String,
    private val isIncremented: Boolean,
    private val model: MainViewModel
){
    suspend operator fun invoke() = model.dataManager.updateCart(
        ShopCartRequest(productId, isIncremented)
    )
}
