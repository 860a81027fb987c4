/*
 * Keeps the transactions screen state across configuration changes. This covers the loaded items,
 * the current page, scroll offset, expanded-row flags and the loading, has-more and first-page
 * flags. All of them are plain getters and setters with no checks.
 */
package app.transactions

import androidx.lifecycle.ViewModel
import ir.mimelin.android.data.model.api.transaction.Transaction

class TransactionsViewModel : ViewModel() {
    /**
     * The getter returns this same list, so callers that add to it change the stored state
     * directly.
     */
    private val transactions = kotlin.collections.ArrayList<Transaction>()
    private var page: Int = 0
    var scrollOffset = 0f
    /**
     * Replaced as a whole by setExpandedStates, not merged.
     */
    private var expandedStates: Map<String, Boolean> = HashMap()
    private var isLoading: Boolean = false
    private var isHasMore: Boolean = false
    private var isFirstPage: Boolean = true

    fun getTransactions(): ArrayList<Transaction> = transactions
    fun getPage(): Int = page
    fun setPage(page: Int) { this.page = page }
    fun getExpandedStates(): Map<String, Boolean> = expandedStates
    fun setExpandedStates(states: Map<String, Boolean>) { expandedStates = states }
    fun isLoading(): Boolean = isLoading
    fun setLoading(loading: Boolean) { isLoading = loading }
    fun getHasMore(): Boolean = isHasMore
    fun setHasMore(hasMore: Boolean) { isHasMore = hasMore }
    fun isFirstPage(): Boolean = isFirstPage
    fun setFirstPage(firstPage: Boolean) { isFirstPage = firstPage }
}
