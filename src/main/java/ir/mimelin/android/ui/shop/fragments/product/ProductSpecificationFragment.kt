/*
 * Shows the product specifications passed as a navigation argument in a vertical list.
 * onCreateView builds the RecyclerView inside a vertical layout with a top margin. initViews then
 * turns each argument entry into a specification item and attaches the adapter. This only works if
 * onCreateView has already assigned rv.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fragments.ProductSpecificationFragmentArgs
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import app.ui.shop.ProductItemsAdapter
import app.ui.shop.ShopItem
import product.ui.ProductSpecificationHiltFragment
import splitties.views.dsl.recyclerview.recyclerView

class ProductSpecificationFragment : ProductSpecificationHiltFragment() {

    /**
     * This is assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rv: RecyclerView
    private val args: ProductSpecificationFragmentArgs by navArgs()


    /**
     * The fragment keeps this list across view rebuilds, so initViews clears it first.
     */
    val items: ArrayList<ShopItem<*>> = arrayListOf()


    private lateinit var mAdapter: ProductItemsAdapter

    override fun initViews(view: View) {


        // Without the clear, rebuilding the view would list every specification a second time.
        items.clear()
        items.addAll(args.list.map { s -> ShopItem.SpecificationItem(s) })
        // Every click goes to the empty else branch, so tapping a row has no effect.
        mAdapter = ProductItemsAdapter(items) {
            when (it) {
                else -> {
                }
            }
        }
        rv.adapter = mAdapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rv = requireContext().recyclerView {
            // A vertical, non-reversed list, so items appear in the same order as args.list.
            setLayoutManager(LinearLayoutManager(null, RecyclerView.VERTICAL, false))
        }
        return requireContext().verticalLayout {
            addView(rv, LinearLayout.LayoutParams(matchParent, matchParent).apply {
                topMargin = dip(16)
            })
        }
    }

}
