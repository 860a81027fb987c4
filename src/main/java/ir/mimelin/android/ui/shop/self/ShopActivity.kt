package ir.mimelin.android.ui.shop.self

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.lifecycle.lifecycleScope
import app.charity.model.ShopCartsResponse
import app.charity.model.ShopType
import app.charity.model.SubCategory
import app.shop2.ProductsMvpPresenter
import app.shop2.ProductsMvpView
import app.shop2.ProductsPresenterImpl
import app.shop2.ShopAction
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import ui.base.viewmodel.AppState

/**
 * Host of the shop screens. The "t" extra names what is opened (a store, a product, a category or
 * the purchases) and "i" its id; "productType" the shop kind and "CART_RESPONSE" the cart the
 * caller already holds. Its fragments share [viewModel].
 */
class ShopActivity : BaseActivity(), AppState {

    val viewModel: ShopViewModel by viewModels()

    /** What this screen shows, from the "t" extra; a missing extra means a store. */
    var idType: ProductsRequest.IdType = ProductsRequest.IdType.Shop

    /** The title shown for the current page (the "TOOLBAR_TITLE" extra when given). */
    var currentTitle: String? = null

    /** The loaded item of the current page (a store for a store page); null until it loads. */
    var pageItem: Any? = null

    /** Loads the category page's products, sub categories and stores. */
    val presenter: ProductsMvpPresenter<ProductsMvpView> by lazy {
        ProductsPresenterImpl(Base.getInstance().dataManager, SchedulerProvider(), CompositeDisposable())
    }

    /** Sub categories waiting for the category page to show them. */
    val pendingSubCategories = ArrayList<SubCategory>()

    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this).apply {
            id = View.generateViewId()
            layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        setContentView(container)

        viewModel.attachNavigator(this)
        // The invoice sheet's wallet payment goes through the shop's presenter.
        setTransactionFetcher(presenter)
        viewModel.handleIntent()
        (intent.getSerializableExtra("CART_RESPONSE") as? ShopCartsResponse)?.let {
            viewModel.setCartResponse(it)
        }
        currentTitle = intent.getStringExtra("TOOLBAR_TITLE")
        idType = ProductsRequest.IdType.fromValue(intent.getStringExtra("t") ?: ProductsRequest.IdType.Shop.value)
        if (savedInstanceState == null) refreshPage(idType)
    }

    /** Shows the page of [type] for the "i" extra's id, as the start of the shop's nav graph. */
    fun refreshPage(type: ProductsRequest.IdType) {
        idType = type
        val id = intent.getStringExtra("i") ?: ""
        val productType = (intent.getSerializableExtra("productType") as? ShopType ?: ShopType.SHOP).type
        // A showcase row's "all" names its list by "tag" (and its kind, "componentType"), without "t".
        val (start, args) = if (intent.getStringExtra("t") == null && intent.hasExtra("tag")) R.id.moreShopItemsFragment to bundleOf(
            "tag" to intent.getStringExtra("tag"), "componentType" to intent.getStringExtra("componentType"),
            "productType" to productType, "title" to intent.getStringExtra("TOOLBAR_TITLE").orEmpty()
        ) else when (type) {
            ProductsRequest.IdType.Shop ->
                R.id.shopFragment to bundleOf("productType" to productType, "storeId" to id, "isFromCart" to false)
            ProductsRequest.IdType.Product -> {
                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream().send(ShopAction.ProductSelected(productId = id))
                }
                R.id.productFragment to bundleOf("isFromStore" to false)
            }
            // The shop's cart button and its purchases history: "hasCart" shows the cart tab, "page" the tab shown first.
            ProductsRequest.IdType.Transaction -> R.id.purchasesFragment to
                bundleOf("hasCart" to intent.getBooleanExtra("hasCart", false), "page" to intent.getIntExtra("page", 0))
            else -> R.id.categoryFragment to null
        }
        val host = NavHostFragment()
        supportFragmentManager.beginTransaction()
            .replace(container.id, host)
            .setPrimaryNavigationFragment(host)
            .commitNow()
        host.navController.setGraph(host.navController.navInflater.inflate(R.navigation.shop).apply { setStartDestination(start) }, args)
    }

    /** Loads the current page again. */
    fun reloadData() {
        refreshPage(idType)
    }
}
