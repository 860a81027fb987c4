/*
 * Factory for a state flow of showcase paging data, initially empty.
 */
package ir.mimelin.android.ui.main.viewmodel

import androidx.paging.PagingData
import app.showcase.store.ShopShowCaseModel
import kotlinx.coroutines.flow.MutableStateFlow

object EmptyPagedListFlow : () -> MutableStateFlow<PagingData<ShopShowCaseModel>> {

    /**
     * Each call builds a new flow.
     */
    override fun invoke() = MutableStateFlow<PagingData<ShopShowCaseModel>>(PagingData.empty())

}
