package app.shop.view

import androidx.paging.PagingData
import gn.c0_2
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ui.shop.ListItem

/**
 * Paged items arrive as PagingData; title and value names are separate streams.
 */
interface ShopListView: ShopBaseView {
    fun observeValueNames(): c0_2<List<ValueName>>
    fun observeTitle(): c0_2<String>
    fun observePagedItems(): c0_2<PagingData<ListItem>>
}
