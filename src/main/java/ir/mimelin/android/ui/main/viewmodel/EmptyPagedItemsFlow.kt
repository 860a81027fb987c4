/*
 * Factory for a state flow of learn-component paging data that starts empty.
 */
package ir.mimelin.android.ui.main.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.MutableStateFlow
import app.learn.model.IncomeLearnResponse

object EmptyPagedItemsFlow : () -> MutableStateFlow<PagingData<IncomeLearnResponse.LearnComponent>> {

    /**
     * Each call builds a new flow.
     */
    override fun invoke() = MutableStateFlow<PagingData<IncomeLearnResponse.LearnComponent>>(PagingData.empty())

}
