/*
 * Exposes the refreshable list, its RecyclerView and the empty-state ScrollView of the
 * transactions screen to code that drives them.
 */
package app.transactions

import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import splitties.views.dsl.core.Ui

interface TransactionsListView : Ui {
    val swipeRefreshLayout: SwipeRefreshLayout
    val recyclerView: RecyclerView
    val scrollView: ScrollView
}
