package app.transactions

import androidx.lifecycle.ViewModel
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * Holds the list, paging and scroll state so they survive configuration changes and the screen can
 * restore them.
 */
class TransactionsViewModel : ViewModel() {
    val transactions = kotlin.collections.ArrayList<Transaction>()
    var page: Int = 0
    var scrollOffset = 0f
    var expandedStates: Map<String, Boolean> = HashMap()
    var isLoading: Boolean = false
    var isHasMore: Boolean = false
    var isFirstPage: Boolean = true
}
