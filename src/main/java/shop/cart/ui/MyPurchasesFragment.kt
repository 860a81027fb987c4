/*
 * Shows purchase states from the shared view model's myPurchases flow in a vertical list built in
 * code. onCreateView must run before initViews, because initViews attaches the adapter to
 * rvPurchases, which only onCreateView assigns. Each response that has data and purchase states
 * replaces the purchases list, sorts it by priority and hands it to the adapter. Tapping an item
 * opens MyPurchasesActivity with the tapped item and the whole current list.
 */
package shop.cart.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.payment.view.BaseFragment
import app.charity.model.PurchaseStatesItem
import app.charity.model.PurchasesStateResponse
import app.shop.list.ShopAdapter
import ir.mimelin.android.ui.shop.activity.MyPurchasesActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import contract.ShopContract
import splitties.views.dsl.recyclerview.recyclerView

class MyPurchasesFragment : BaseFragment() {

    /**
     * The lambda reads purchases at tap time, so the extra carries the latest sorted list.
     */
    private val adapter = ShopAdapter { purchaseState ->
        startActivity(
            requireActivity().intentFor<MyPurchasesActivity>()
                .putExtra("category", purchaseState)
                .putExtra("data", purchases)
        )
    }
    /**
     * Scoped to the host activity, so fragments of the same activity share this view model
     * instance.
     */
    private val viewModel: ShopContract by activityViewModels<ShopViewModel>()
    var purchases = arrayListOf<PurchaseStatesItem>()

    override fun initViews(view: View) {
        rvPurchases.adapter = adapter

        // Collection pauses whenever the fragment is not resumed.
        lifecycleScope.launchWhenResumed {
            viewModel.myPurchases.collectLatest {
                it?.let { response ->
                    response.data?.let {
                        applyPurchaseData(it)
                    }
                }
            }
        }

    }

    fun applyPurchaseData(data: PurchasesStateResponse.Data) {


        // A null purchaseStates leaves the list and adapter unchanged, but an empty list still
        // reaches the adapter.
        data.purchaseStates?.let {

            // The response's own list is kept and sorted in place, so the sort also reorders it
            // inside the response.
            purchases = it
            if (purchases.size > 1)
                purchases.sortWith(PriorityComparator())
            adapter.setItems(purchases)
        }

    }

    /**
     * Reading this before onCreateView assigns it throws.
     */
    lateinit var rvPurchases: RecyclerView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {

        return requireContext().verticalLayout {
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            rvPurchases = context.recyclerView {
                verticalPadding = dip(16)
                // Items scroll into the 16dp padding instead of being cut at it.
                clipToPadding = false
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                isVerticalScrollBarEnabled = false
            }
            addView(rvPurchases, LinearLayout.LayoutParams(matchParent, wrapContent))
        }
    }

    /**
     * Sorts by ascending priority, for example 3, 1, 2 becomes 1, 2, 3, and equal priorities keep
     * their order.
     */
    class PriorityComparator : java.util.Comparator<PurchaseStatesItem> {
        override fun compare(first: PurchaseStatesItem, second: PurchaseStatesItem): Int {
            return compareValues(first.priority, second.priority)
        }
    }
}
