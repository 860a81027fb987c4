/*
 * Pushes received product paging data into the view model's shopProducts flow; emit may suspend
 * until collectors accept it.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import androidx.paging.PagingData
import ui.shop.ListItem

class ShopProductPagingCollector(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(pagingData: PagingData<ListItem>) {
        model.shopProducts.emit(pagingData)
    }
}
