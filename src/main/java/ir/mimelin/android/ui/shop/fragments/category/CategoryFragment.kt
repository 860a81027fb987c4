/*
 * Shows one shop category, either as a paged two-column grid of stores, when the activity's id
 * type is Shop, or as a single-column list of products with store headers, a banner, sub-category
 * chips, a looping loading animation, swipe-to-refresh and a floating filter button. The hosting
 * ShopActivity feeds it through setProducts, setStores and setSubCategories. The fragment asks the
 * activity for new data through refreshPage or reloadData. User actions go as ShopAction events
 * into the ShopViewModel shared with the activity. updateProductCount copies cart quantities from
 * that model's responseUpdates into the listed products. Every setter touches lateinit views, so
 * onCreateView has to run before any of them.
 */
package ir.mimelin.android.ui.shop.fragments.category

import app.bundle.AnalyticsUtils
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.map
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.chips.ChipGroupView
import chips.horizontalFilterChipGroupUi
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.flow.collectLatest
import app.flight.model.LayoutParamsFactory
import app.charity.model.ShopType
import app.charity.model.StoreItem
import app.charity.model.SubCategory
import app.shop2.ProductsMvpPresenter
import app.shop2.ProductsMvpView
import app.shop2.ShopAction
import base.BaseFragment
import shop.CategoryFragmentDirections
import app.shop.list.ProductListAdapter
import app.shop.list.ShopItem
import app.showcase.store.StoreAdapter
import app.showcase.store.StoreType
import splitties.dimensions.dip
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import app.util.hide
import app.util.show
import app.util.setBackgroundColorRes

class CategoryFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment and the activity read the same cart response and
     * event stream.
     */
    private val viewModel: ShopViewModel by activityViewModels()

    // Handles clicks on the items of the product list
    private val listener: (ShopItem) -> Unit = {
        when (it) {
            is ShopItem.ProductItem -> {
                // The selection is sent to the shared event stream before navigating, so the event
                // is queued ahead of the product screen opening.
                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream().send(ShopAction.ProductSelected(product = it.product))
                    findNavController().navigate(
                        CategoryFragmentDirections.actionCategoryFragmentToProductFragment(false)
                    )
                }

            }
            is ShopItem.ValueItem -> {
            }
            is ShopItem.StoreHeaderItem -> {
                // Header items without a shopId do nothing. The shop screen's type comes from the
                // activity intent and falls back to "shop" when the extra is missing or isn't a
                // ShopType.
                it.store.shopId?.let { shopId ->
                    findNavController().navigate(
                        CategoryFragmentDirections.actionCategoryFragmentToShopFragment(
                            (requireActivity().intent.getSerializableExtra("productType") as? ShopType)?.type
                                ?: "shop", shopId, false
                        )
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Lazy so that requireActivity is only called on first use, once the fragment is attached. The
     * product type from the intent defaults to ShopType.SHOP. Quantity taps become QuantityChange
     * events, and a product with a null id sends nothing.
     */
    private val mAdapter: ProductListAdapter by lazy {
        val productType =
            (requireActivity() as ShopActivity).intent.getSerializableExtra("productType") as? ShopType
                ?: ShopType.SHOP
        ProductListAdapter(productType,
            listener = listener,
            removeListener = { product: Product, inIncrement: Boolean ->
                product.id?.let {
                    lifecycleScope.launchWhenCreated {
                        viewModel.eventStream().send(
                            ShopAction.QuantityChange(
                                productId = it,
                                inIncrement = inIncrement
                            )
                        )
                    }
                }
            })
    }

    /**
     * Used only for the Shop id type. A tapped store opens the shop screen with its shopId as
     * storeId and isFromCart false.
     */
    private val storesAdapter: StoreAdapter by lazy {
        StoreAdapter(requireContext(), {
            findNavController().navigate(
                R.id.action_shopFragment_to_shopFragment,
                bundleOf("storeId" to it.shopId, "isFromCart" to false)
            )
        }, StoreType.STORE)
    }
    private lateinit var filterChipGroupUi: ChipGroupView
    private lateinit var rv: RecyclerView
    private lateinit var loading: LottieAnimationView
    private lateinit var swipe: SwipeRefreshLayout
    /**
     * Null until setUp copies the activity's id type. It decides between the store grid and the
     * product list in refreshProducts, setProducts, setUp and onResume.
     */
    private var productsIdType: String? = null
    /**
     * setProducts runs on every update, so this flag keeps the two count collectors to one launch
     * per fragment instance.
     */
    private var countCollectorsStarted = false


    private fun onFilterClick(view: View) {
        // The filter screen gets whether the cart currently holds any items, and 0.
        findNavController().navigate(
            CategoryFragmentDirections.actionCategoryFragmentToFilterFragment(
                viewModel.responseUpdates().value?.data?.cartItems.orEmpty().isNotEmpty(), 0
            )
        )
    }

    /**
     * The Shop type reloads all of the activity's data. Any other type re-requests the page for
     * the current id type through loadProducts.
     */
    private fun refreshProducts() {
        loading.show()
        mAdapter.clear()
        if (ProductsRequest.IdType.Shop.value == productsIdType) {
            (requireActivity() as ShopActivity).reloadData()
        } else {
            loadProducts()
        }
    }

    fun setStores(stores: List<Store>) {
        // Posted to the chip group's view so the items are added on a later pass of the main
        // thread. The store headers are appended after whatever items are already listed, and then
        // cart counts are synced onto the products.
        filterChipGroupUi.root.post {
            mAdapter.addItems(stores.map { ShopItem.StoreHeaderItem(it) })
            lifecycleScope.launchWhenCreated {
                updateProductCount()
            }
        }
        logScreenView("category", (requireActivity() as ShopActivity).currentTitle)
    }

    /**
     * Logs a Firebase screen_view event. itemName may be null, such as when the activity has no
     * current title.
     */
    fun logScreenView(itemType: String, itemName: String?) {
        val bundle = Bundle()
        AnalyticsUtils.putString(bundle, "screen_class", CategoryFragment::class.java.simpleName)
        AnalyticsUtils.putString(bundle, "screen_name", itemName)
        AnalyticsUtils.putString(bundle, "screen_type", itemType)
        FirebaseAnalytics.getInstance(requireContext()).logEvent("screen_view", bundle)
    }

    /**
     * Store items are added to the list only when this call gets an empty product list. A
     * non-empty list clears the adapter again and replaces the empty icon, banner and store card.
     * For example, 3 products give 4 items: a TextItem header followed by 3 ProductItems.
     */
    fun setProducts(mProducts: ArrayList<Product>) {
        hideLoading()
        mAdapter.clear()

        filterChipGroupUi.refreshChipIcons()
        if (mProducts.isEmpty()) {
            mAdapter.addItem(ShopItem.IconItem(R.drawable.il_empty))
        }
        if (ProductsRequest.IdType.Shop.value == productsIdType) {
            // Only a Store page item adds anything here. For any other type, the shop branch
            // leaves the list unchanged.
            when (val data = (requireActivity() as ShopActivity).pageItem) {
                is Store -> {
                    val banner = data.banner
                    // The banner and the store card are each added only if the list doesn't
                    // already hold one, so repeated calls don't stack duplicates.
                    if (banner != null && mAdapter.items.none { it is ShopItem.UrlItem }) {
                        mAdapter.addItem(ShopItem.UrlItem(banner))
                    }

                    if (mAdapter.items.none { it is ShopItem.StoreItem }) {
                        mAdapter.addItem(ShopItem.StoreItem(data))
                    }
                    logScreenView("store", data.title.toString())
                }
            }

        }
        if (mProducts.isNotEmpty()) {
            mAdapter.clear()
            mAdapter.addItem(ShopItem.TextItem())
            mAdapter.addItems(mProducts.map { ShopItem.ProductItem(it) })
            hideLoading()
            lifecycleScope.launchWhenCreated {
                updateProductCount()
            }
        }
        // Counts are re-applied whenever the cart response or a refresh click is emitted.
        // collectLatest drops an unfinished update when a newer value arrives.
        if (!countCollectorsStarted) {
            countCollectorsStarted = true
            lifecycleScope.launchWhenCreated {
                viewModel.responseUpdates().collectLatest {
                    updateProductCount()
                }
            }
            lifecycleScope.launchWhenCreated {
                viewModel.refreshClicks().collectLatest {
                    updateProductCount()
                }
            }
        }
    }

    private lateinit var rootSwipeLayout: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = SwipeRefreshLayout(requireContext()).apply {
        // The whole tree is built in code. Children inherit RTL, so START below resolves to the
        // right edge.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        // Taken from the activity here, because the chip listener below calls it as soon as a chip
        // is picked.
        mPresenter = (requireActivity() as ShopActivity).presenter
        rootSwipeLayout = this
        addView(FrameLayout(context).apply {
            setBackgroundColorRes(R.color.backgroundColor)
            rv = context.recyclerView {
                // The 72dp bottom padding with clipToPadding off lets the last row scroll clear of
                // the floating button.
                setPadding(paddingLeft, paddingTop, paddingRight, dip(72))
                clipToPadding = false
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolling down shrinks the button. Scrolling up, or a scroll with dy of
                        // 0, extends it again.
                        val fab: ExtendedFloatingActionButton =
                            requireView().findViewById(R.id.fab)
                        if (dy > 0) {
                            fab.shrink()
                        } else {
                            fab.extend()
                        }
                    }
                })
            }
            // A blank selection clears the sub category filter
            filterChipGroupUi = horizontalFilterChipGroupUi(context, null, { selected ->
                mPresenter.loadSubCategory(if (selected?.trim().isNullOrBlank()) null else selected)
            }, {
            })
            addView(
                rv,
                LayoutParamsFactory.frameParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.matchParent)
            )
            // Added after the list, so the chip bar is drawn over the top of it.
            addView(
                filterChipGroupUi.root,
                LayoutParamsFactory.gravityParams(
                    LayoutParamsFactory.matchParent,
                    LayoutParamsFactory.wrapContent,
                    Gravity.TOP
                )
            )

            // Loops until hideLoading or onResume hides it.
            loading = context.view<LottieAnimationView>().apply {
                setAnimation(R.raw.lottie_shopping_animation)
                repeatCount = ValueAnimator.INFINITE
                playAnimation()
            }
            addView(loading, lParams(wrapContent, dip(54)) {
                gravity = Gravity.CENTER
            })
            // Starts hidden and shrunk. updateProductCount shows it once the cart has items, and
            // the scroll listener and updateProductCount look it up by this id.
            addView(ExtendedFloatingActionButton(context).apply {
                id = R.id.fab
                hide()
                shrink()
                setIconResource(R.drawable.ic_shopping_cart_white_24dp)
                setIconTintResource(R.color.contentBackground)
                text = getString(R.string.change_filters)

                backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.colorSecondary)
                setRippleColorResource(R.color.colorSecondaryDark)
                setOnClickListener {
                    onFilterClick(it)
                }
            }, lParams(wrapContent, wrapContent) {
                gravity = Gravity.START or Gravity.BOTTOM
                val margin: Int = dip(16)
                leftMargin = margin
                topMargin = margin
                rightMargin = margin
                bottomMargin = margin
            })

        }, LayoutParamsFactory.frameParams(LayoutParamsFactory.matchParent, LayoutParamsFactory.matchParent))
        swipe = this
    }

    override fun setUp(view: View) {
        swipe.setColorSchemeResources(
            R.color.primary_dark,
            R.color.colorPrimary,
            R.color.colorSecondary
        )
        productsIdType = (requireActivity() as ShopActivity).idType.value
        // For the store grid, the adapter swap is posted to the view. Stores are collected only
        // while resumed, and each new paging emission maps stores to StoreItem and replaces the
        // previous submission. A null emission only hides the loader.
        if (productsIdType == ProductsRequest.IdType.Shop.value) {
            view.post {
                rv.adapter = storesAdapter
                rv.layoutManager = GridLayoutManager(null, 2, GridLayoutManager.VERTICAL, false)
                lifecycleScope.launchWhenResumed {
                    viewModel.stores.collectLatest { data ->
                        hideLoading()
                        if (data != null) {
                            storesAdapter.submitData(data.map { StoreItem(it) })
                        }
                    }
                }
            }
        } else {
            rv.adapter = mAdapter
            rv.layoutManager =
                LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
        }
        swipe.setOnRefreshListener {
            refreshProducts()
        }
        // Re-applies the sub-categories kept on the activity without rewriting that list, so the
        // chips come back when the view is recreated.
        setSubCategories((requireActivity() as ShopActivity).pendingSubCategories, true)
    }

    private lateinit var mPresenter: ProductsMvpPresenter<ProductsMvpView>

    fun setSubCategories(subCategories: List<SubCategory>, isFromHear: Boolean = false) {
        // Calls from outside store the list on the activity so that setUp can restore it later.
        if (isFromHear.not()) {
            (requireActivity() as ShopActivity).pendingSubCategories.clear()
            (requireActivity() as ShopActivity).pendingSubCategories.addAll(subCategories)
        }
        filterChipGroupUi.refreshChipIcons()
        // An empty list refreshes the icons but leaves the existing chips as they are.
        if (subCategories.isEmpty()) return
        // The leading "all" chip is pre-selected and has an empty id. Missing ids and titles
        // become empty strings, so two sub-categories give three chips.
        val list = arrayListOf(ValueName("", getString(R.string.all), true))
        list.addAll(subCategories.map {
            ValueName(
                it.id ?: "",
                it.title ?: "",
                false,
                it.icon
            )
        })
        filterChipGroupUi.setChips(list)

    }

    fun loadProducts() {
        swipe.isRefreshing = true
        loading.show()
        // With no id type yet, this only starts the spinners and requests nothing.
        productsIdType?.let {
            (requireActivity() as ShopActivity).refreshPage(
                ProductsRequest.IdType.fromValue(it)
            )
        }
    }

    // Copies the cart quantities into the listed products
    private suspend fun updateProductCount() {
        try {
            // The button is only ever shown here, never hidden, and only when the cart is
            // non-empty. Any exception, such as requireView failing before the view exists, is
            // swallowed so the counts below still update.
            requireView().findViewById<ExtendedFloatingActionButton>(R.id.fab).apply {
                if (!viewModel.responseUpdates().value?.data?.cartItems.orEmpty().isNullOrEmpty()) {
                    show()
                }
            }
        } catch (ignored: Exception) {

        }
        // Each ProductItem gets the quantity of the cart item with the same productId, or 0 if
        // there is none. For example, a product with cart quantity 2 shows 2, and a product absent
        // from the cart shows 0. When there is no response yet, the old count stays. Emitting on
        // selectedCountFlow signals that the count changed.
        for (i in 0 until mAdapter.itemCount) {
            val shopItem = mAdapter.getItem(i)
            if (shopItem is ShopItem.ProductItem) {
                viewModel.responseUpdates().value?.let { response ->
                    shopItem.product.selectedCount =
                        response.data?.cartItems?.find {
                            it.productId == shopItem.product.id
                        }?.quantity?.toInt() ?: 0
                }
                shopItem.product.isLoadingCount = false
                lifecycleScope.launchWhenCreated {
                    shopItem.product.selectedCountFlow.emit(Unit)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the product list syncs the loader with its contents. The store grid is left alone.
        if (ProductsRequest.IdType.Shop.value != productsIdType) {
            if (mAdapter.itemCount != 0)
                loading.hide()
            else
                loading.show()
        }
    }

    /**
     * Empties the list and shows the loader without asking for new data.
     */
    fun resetProducts() {
        loading.show()
        mAdapter.clear()
    }

    /**
     * Stops both the pull-to-refresh spinner and the centered animation.
     */
    fun hideLoading() {
        swipe.isRefreshing = false
        loading.hide()
    }

    companion object
}
