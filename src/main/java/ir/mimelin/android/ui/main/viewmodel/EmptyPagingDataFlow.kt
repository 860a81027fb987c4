/*
 * Factory for a state flow of category paging data, initially empty.
 */
package ir.mimelin.android.ui.main.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.MutableStateFlow
import app.charity.model.Category

object EmptyPagingDataFlow : () -> MutableStateFlow<PagingData<Category>> {

    /**
     * Each call builds a new flow.
     */
    override fun invoke() = MutableStateFlow<PagingData<Category>>(PagingData.empty())

}
