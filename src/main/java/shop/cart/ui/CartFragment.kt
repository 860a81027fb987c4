/*
 * Shows a scrolling list of shop carts followed by a pre-invoice row, an info text and a payment
 * footer, all fed by the response stream of the activity's shared view model. The host must call
 * bindListeners first, because it creates the adapter that setUp, setCarts and addShopItem use,
 * and setCarts then attaches that adapter to the list built in onCreateView. Each response may
 * rebuild the cart rows, appends the pre-invoice and rebinds the footer with the positions of
 * carts whose extra info is filled. A cart's remove action opens the delivery method screen, and
 * the Cart it returns patches the matching row in place and triggers a refresh.
 */
package shop.cart.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.CartFooterView
import app.cart.summary.createCartFooter
import app.charity.model.ShopCartsResponse
import app.shop.list.ShopCartAdapter
import app.shop.list.ShopListItem
import contract.ShopContract
import app.shop2.ShopAction
import views.ViewBackgroundUtils
import base.BaseFragment
import app.util.FontUtils
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.ui.shop.cart.deliver.DeliverMethodInfoActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import ir.mimelin.android.ui.shop.self.ShopActivity
import kotlinx.coroutines.flow.collectLatest
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.above
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.add
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import ir.mimelin.android.R
import splitties.views.horizontalPadding
import splitties.views.inflate
import splitties.views.textColor
import splitties.views.verticalPadding

class CartFragment : BaseFragment() {
    private val viewModel: ShopContract by activityViewModels<ShopViewModel>()
    private lateinit var rv: RecyclerView
    private lateinit var mAdapter: ShopCartAdapter
    private lateinit var payBottomLayout: CartFooterView
    private lateinit var tvInfo: TextView
    private var cartItems: ArrayList<ShopListItem> = ArrayList()

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is started, as the Activity Result API requires. Results other than
     * RESULT_OK, or results without a Cart under "CART_DATA", are ignored.
     */
    private val deliveryMethodResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                (result.data?.getSerializableExtra("CART_DATA") as? Cart)?.let { newCart ->
                    lifecycleScope.launchWhenCreated {
                        viewModel.eventStream().send(ShopAction.Refresh)
                    }
                    // Finds the adapter row whose cart has the same cartId as the returned one.
                    // The filter lets only CartItem rows reach the cast, and no match leaves the
                    // list untouched.
                    val index =
                        mAdapter.items.withIndex().filter { it.value is ShopListItem.CartItem }
                            .firstOrNull { (it.value as ShopListItem.CartItem).cart.cartId == newCart.cartId }
                    index?.let {
                        val item = ((it.value as ShopListItem.CartItem))
                        // The cart object held by the row is changed directly, and then only that
                        // position is redrawn rather than the whole list.
                        item.cart.extraInfo = newCart.extraInfo
                        item.cart.isClientExtraInfoFilled = true
                        mAdapter.notifyItemChanged(it.index)
                    }
                }
            }
        }

    override fun setUp(view: View) {
        lifecycleScope.launchWhenCreated {

            // collectLatest cancels handling of an older response when a newer one arrives.
            // mAdapter.items is read without an initialization check, so bindListeners must have
            // run before the first response.
            viewModel.responseUpdates().collectLatest { response ->
                val carts = response?.data?.carts
                val preInvoice = response?.data?.preInvoice
                if (response?.data != null && carts != null) {
                    // Rows are rebuilt only when the adapter's row count differs from the cart
                    // count. For example, 3 carts against an empty adapter calls setCarts.
                    if (mAdapter.items.size != carts.size) {
                        setCarts(carts)
                    }
                    if (preInvoice != null) {
                        addShopItem(preInvoice)
                        // Positions are 1-based, so carts [filled, not filled, filled] give [1,
                        // 3].
                        updatePayBottom(
                            preInvoice, carts.withIndex()
                                .filter { it.value.isClientExtraInfoFilled == true } .map {
                                    it.index + 1
                                },
                        )
                    }

                }
                // The shop's cart screen closes only on an empty cartItems list. A null list or missing data
                // leaves it open, and so does the main screen's cart tab (closing it would close the app).
                if (response?.data?.cartItems?.isEmpty() == true && requireActivity() is ShopActivity)
                    requireActivity().finish()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tvInfo = requireContext().textView {
            text = getString(2131953050)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            typeface = FontUtils.getTypeface(requireContext())
            textColor = color(2131099818)
            verticalPadding = dip(16)
            horizontalPadding = dip(16)
            ViewBackgroundUtils.setBackgroundColorRes(this, 2131099820)
        }
        // The layout is inflated because scrollbars can only be enabled from XML
        rv = requireContext().inflate<RecyclerView>(R.layout.recyclerview_with_scrollbars).apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            isVerticalScrollBarEnabled = true
        }
        payBottomLayout =
            requireContext().createCartFooter().apply { clickAction = { onPayCartsClick?.invoke() } }
        return requireContext().constraintLayout {
            // Forces left-to-right layout regardless of the device locale.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            ViewBackgroundUtils.setBackgroundColorRes(this, 2131099904)
            // rv stretches from the top of the parent down to tvInfo, which sits on the footer
            // pinned to the bottom, so the list takes whatever height the other two leave.
            add(rv, lParams(matchParent, matchConstraints) {
                topOfParent()
                above(tvInfo)
            })
            add(tvInfo, lParams(matchParent, wrapContent) {
                above(payBottomLayout.root)
            })
            add(payBottomLayout.root, lParams(matchParent, wrapContent) {
                bottomOfParent()
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun openDeliveryMethodInfoActivity(cartItem: Cart) {
        val intent = Intent(requireActivity(), DeliverMethodInfoActivity::class.java)
        intent.putExtra("DATA", cartItem)
        // The outcome arrives in the deliveryMethodResultLauncher callback above.
        deliveryMethodResultLauncher.launch(intent)
    }

    fun setCarts(data: List<Cart>) {
        // Before onCreateView has built rv, this call does nothing. Clearing cartItems also drops
        // any pre-invoice row added earlier, and the adapter is reattached on every call.
        if (!this::rv.isInitialized) return
        cartItems.clear()
        cartItems.addAll(data.map { ShopListItem.CartItem(it) })
        rv.adapter = mAdapter
        mAdapter.replaceItems(cartItems)
    }

    private fun addShopItem(data: ShopCartsResponse.PreInvoice) {
        // Appends the pre-invoice after the carts, in both cartItems and the adapter. Before
        // bindListeners, nothing is added.
        if (!this::mAdapter.isInitialized) return
        val item = ShopListItem.PreInvoiceItem(data)
        cartItems.add(item)
        mAdapter.addItem(item)
    }

    private var onPayCartsClick: (() -> Unit)? = null

    fun bindListeners(
        onMoreClickListener: (cart: Cart) -> Unit,
        onShowDetailsClickListener: (cart: Cart) -> Unit,
        onPayCartsClickListener: () -> Unit,
        onCartPayClickListener: (cartId: String) -> Unit,
        onShopNameClickListener: (cartId: String) -> Unit,
    ) {
        // Each call builds a fresh adapter, which the list shows only once setCarts next assigns
        // it to rv. The increase, decrease and remove slots are wired to the more, show-details
        // and delivery-method actions.
        mAdapter = ShopCartAdapter(onShopNameClickListener)
        mAdapter.setOnIncrease(onMoreClickListener)
        mAdapter.setOnDecrease(onShowDetailsClickListener)
        mAdapter.setOnRemove(::openDeliveryMethodInfoActivity)
        // A cart with a null cartId is not passed to the pay listener.
        mAdapter.setOnSelect { cartItem ->
            cartItem.cartId?.let(onCartPayClickListener)
        }
        onPayCartsClick = onPayCartsClickListener
    }

    fun setBottomOffset(offset: Int) {
        // An offset set before onCreateView is dropped, not kept for later.
        if (this::payBottomLayout.isInitialized) {
            payBottomLayout.setBottomMargin(offset)
        }
    }

    private fun updatePayBottom(data: ShopCartsResponse.PreInvoice, selectedItemsIndex: List<Int>) {
        // Before the footer exists, the pre-invoice and selection are not shown, and the next
        // response has to bind them again.
        if (this::payBottomLayout.isInitialized) {
            payBottomLayout.bind(data, selectedItemsIndex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
