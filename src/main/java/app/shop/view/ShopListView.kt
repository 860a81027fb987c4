/*
 * List screen contract: nullable value names and title, plus a non-null StateFlow of PagingData
 * list items.
 */
package app.shop.view

import androidx.paging.PagingData
import kotlinx.coroutines.flow.StateFlow
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ui.shop.ListItem

interface ShopListView: ShopBaseView {
    fun observeValueNames(): StateFlow<List<ValueName>?>
    fun observeTitle(): StateFlow<String?>
    fun observePagedItems(): StateFlow<PagingData<ListItem>>
}
