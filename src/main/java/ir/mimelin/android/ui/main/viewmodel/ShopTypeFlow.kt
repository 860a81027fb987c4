/*
 * Each invoke returns a new nullable shop-type state flow, starting at SHOP.
 */
package ir.mimelin.android.ui.main.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import app.charity.model.ShopType

object ShopTypeFlow : () -> MutableStateFlow<ShopType?> {

    override fun invoke() = MutableStateFlow<ShopType?>(ShopType.SHOP)

}
