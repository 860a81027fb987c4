/*
 * Shows a store's products in a two-column grid and connects the grid to the activity-shared
 * ShopViewModel. Quantity taps and product taps from the adapter go to the view model as
 * ShopAction events, and a product tap then opens the product screen. On first display the adapter
 * is handed to the view model with the store id, and paged data from the view model is submitted
 * to it. When the cart response changes, a refresh click arrives or a refresh load finishes, each
 * product's selected count is copied from the matching cart item. A floating invoice button
 * shrinks or extends as the list scrolls and is shown once the cart has items.
 */
package ir.mimelin.android.ui.shop.fragments.store

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.frameLayout
import paging.StoreFragmentArgs
import paging.StoreFragmentBase
import paging.StoreFragmentDirections
import app.shop2.ShopAction
import app.shop.list.ShopItem
import app.shop.list.ShopProductsAdapter
import app.charity.model.ShopType
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.margin
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView

class StoreFragment : StoreFragmentBase() {

    private val navArgs: StoreFragmentArgs by navArgs()
    /**
     * Created on first use, when navArgs can be read; enumValueOf throws IllegalArgumentException
     * if the uppercased productType argument matches no ShopType constant.
     */
    private val adapter: ShopProductsAdapter by lazy {
        val productType = enumValueOf<ShopType>(navArgs.productType.uppercase())
        ShopProductsAdapter(
            productType,
            { product, inIncrement ->
                product.id?.let { productId ->
                    lifecycleScope.launchWhenCreated {
                        viewModel.eventStream().send(
                            ShopAction.QuantityChange(productId, inIncrement)
                        )
                    }
                }
            },
            { item ->
                if (item is ShopItem.ProductItem) {
                    // The ProductSelected event is sent before navigate runs, because both steps
                    // run in order inside one coroutine.
                    lifecycleScope.launchWhenCreated {
                        viewModel.eventStream().send(ShopAction.ProductSelected(product = item.product))
                        StoreFragmentDirections.actionStoreFragmentToProductFragment(true)
                            .also { findNavController().navigate(it) }
                    }
                }
            }
        )
    }
    /**
     * Scoped to the activity, so other fragments in the same activity get this same view model
     * instance and its cart state.
     */
    private val viewModel: ShopViewModel by activityViewModels()
    private lateinit var recyclerView: RecyclerView

    /**
     * Builds the layout in code: a full-size list with the invoice button laid over its
     * bottom-start corner.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout = requireContext().frameLayout {
        add(recyclerView {
            backgroundColorResource = R.color.color_background
            // The 72dp bottom padding, together with clipToPadding off, lets the last rows scroll
            // up past the button so it does not cover them.
            setPadding(paddingLeft, paddingTop, paddingRight, dip(72))
            clipToPadding = false
        }.also { this@StoreFragment.recyclerView = it }, lParams(width = matchParent, height = matchParent))

        add(ExtendedFloatingActionButton(context).apply {
            id = R.id.fab_shop_products
            // Starts hidden and shrunk; the responseUpdates collector shows it when the cart has
            // items, and scrolling up extends it.
            hide()
            shrink()
            setIconResource(R.drawable.ic_cart)
            setIconTintResource(R.color.color_white)
            text = getString(R.string.text_invoice)
            backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorAccent)
            setRippleColorResource(R.color.colorAccentRipple)
            setOnClickListener {
                // When this screen was opened from the cart, popping the back stack returns there
                // instead of opening another purchases screen on top.
                if (navArgs.isFromCart) {
                    findNavController().popBackStack()
                } else {
                    // Falls back to false when the response, its data or its cartItems is null.
                    val isCartNotEmpty = viewModel.responseUpdates()
                        .value?.data?.cartItems?.isNotEmpty() ?: false
                    StoreFragmentDirections.actionStoreFragmentToPurchasesFragment(isCartNotEmpty, 0)
                        .also(findNavController()::navigate)
                }
            }
        }, lParams(width = wrapContent, height = wrapContent) {
            gravity = Gravity.BOTTOM or Gravity.START
            margin = dip(16)
        })
    }

    override fun initViews(view: View) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val fab = requireView().find<ExtendedFloatingActionButton>(R.id.fab_shop_products)
                // Any dy that is not positive, including 0, is treated as scrolling up and extends
                // the button.
                if (dy > 0) {
                    // Scrolling down
                    fab.shrink()
                } else {
                    // Scrolling up
                    fab.extend()
                }
            }
        })

        // The adapter is a fragment field, so it can keep its items after the view is recreated;
        // the store is only requested while it is empty.
        if (adapter.itemCount == 0) {
            lifecycleScope.launchWhenCreated {
                viewModel.eventStream().send(
                    ShopAction.StoreWithAdapter(navArgs.storeId, adapter)
                )
            }
        }

        recyclerView.layoutManager =
            GridLayoutManager(null, 2, RecyclerView.VERTICAL, false).also {
                // A product item takes one of the two columns, so products sit two per row; any
                // other item, or a position that returns null, spans the full width.
                it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (adapter.getItemSafe(position)?.itemModels is ShopItem.ProductItem) {
                            1
                        } else {
                            2
                        }
                    }
                }
            }
        // Sets the adapter only if the list does not already have one.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = adapter
        }

        // Collectors launched in the view's lifecycle scope are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            adapter.loadStateFlow.collectLatest { loadState ->
                if (loadState.refresh is LoadState.NotLoading && adapter.itemCount != 0) {
                    updateProductCount()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.responseUpdates().collectLatest {
                updateProductCount()
                // Any exception from the view lookup is caught and ignored; this collector only
                // ever shows the button and never hides it.
                try {
                    val fab =
                        requireView().find<ExtendedFloatingActionButton>(R.id.fab_shop_products)
                    if (!viewModel.responseUpdates().value?.data?.cartItems.isNullOrEmpty()) {
                        fab.show()
                    }
                } catch (e: Exception) {
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // collectLatest cancels a submission still in progress when a newer PagingData
            // arrives.
            viewModel.observePagedData().collectLatest {
                adapter.submitData(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.refreshClicks().collectLatest {
                updateProductCount()
            }
        }
    }

    /**
     * Changes the product objects held by the adapter in place, then signals each one's
     * selectedCountFlow so the rows that display it can redraw.
     */
    private fun updateProductCount() {
        val count = adapter.itemCount
        for (i in 0..count) {
            adapter.getItemSafe(i)?.let { shopItem ->
                if (shopItem.itemModels is ShopItem.ProductItem) {
                    val productShopItem =
                        shopItem.itemModels as ShopItem.ProductItem
                    val product = productShopItem.product

                    // The selected count is only synced when a cart response is available
                    viewModel.responseUpdates().value?.let { response ->
                        val existedProduct = response.data?.cartItems?.firstOrNull { cartItem ->
                            cartItem.productId == product.id
                        }
                        // A product with no cart item gets 0; if a cart item with the same
                        // productId has quantity 3, the count becomes 3.
                        product.selectedCount = existedProduct?.quantity?.toInt() ?: 0
                    }
                    // Cleared even when there is no cart response yet, so the loading state ends
                    // either way.
                    product.isLoadingCount = false

                    // Starts one coroutine per product to emit the change signal.
                    lifecycleScope.launchWhenCreated {
                        product.selectedCountFlow.emit(Unit)
                    }
                }
            }
        }
    }
}
