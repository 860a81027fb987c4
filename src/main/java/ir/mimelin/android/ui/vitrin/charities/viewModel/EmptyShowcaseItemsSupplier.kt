/*
 * Each call creates a separate mutable state flow that starts with an empty list of shop showcase
 * items.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import kotlinx.coroutines.flow.MutableStateFlow
import app.charity.data.ShopShowCaseResponse

object EmptyShowcaseItemsSupplier : () -> MutableStateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>> {
    override fun invoke(): MutableStateFlow<List<ShopShowCaseResponse.Data.ShowcaseItem>> {
        return MutableStateFlow(emptyList())
    }
}
