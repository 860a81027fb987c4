/*
 * Supplies state flows of store paging data that start empty.
 */
package ir.mimelin.android.ui.main.viewmodel

import androidx.paging.PagingData

import ir.mimelin.android.data.model.api.shop.Store

import kotlinx.coroutines.flow.MutableStateFlow

object EmptyStorePagingFactory : () -> MutableStateFlow<PagingData<Store>> {
    /**
     * Each call builds a new flow, so callers never share one instance.
     */
    override fun invoke() = MutableStateFlow<PagingData<Store>>(PagingData.empty())
}
