package ir.mimelin.android.ui.transactions.view

import androidx.fragment.app.Fragment

/**
 * The transactions list. The result sheet registers here for a transaction that is pinned
 * ("always" shown) from it.
 */
class TransactionsFragment : Fragment() {

    private var onAlwaysTransaction: (() -> Unit)? = null

    fun setOnAlwaysTransaction(listener: () -> Unit) {
        onAlwaysTransaction = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): TransactionsFragment = TransactionsFragment()
    }
}
