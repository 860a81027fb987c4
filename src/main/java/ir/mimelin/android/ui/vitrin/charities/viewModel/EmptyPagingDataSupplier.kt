/*
 * Each call creates a separate mutable state flow that starts with empty paging data of list
 * items.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.MutableStateFlow
import ui.shop.ListItem

object EmptyPagingDataSupplier : () -> MutableStateFlow<PagingData<ListItem>> {
    override fun invoke(): MutableStateFlow<PagingData<ListItem>> {
        return MutableStateFlow(PagingData.empty<ListItem>())
    }
}
