/*
 * Shows a tabbed screen for the shop cart and the user's past purchases, backed by the shop view
 * model shared across the host activity. onCreateView builds the tab UI, and setUp must run after
 * it because it reads tabUi. setUp sends a refresh, builds a two-item action sheet, and uses the
 * nav args to decide whether a cart tab comes before the purchases tab. It also wires the cart
 * page's callbacks to deletion, invoicing and navigation. The cart field holds the cart last
 * picked through the cart's more button and is read by the action sheet and the activity-result
 * callback.
 */
package ir.mimelin.android.ui.shop.fragments.purchase

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import app.util.hide
import app.util.show
import app.util.toArrayList
import app.cart.summary.ActionSheetView
import app.cart.summary.createActionSheet
import contract.ShopContract
import app.shop2.ShopAction
import app.ui.layout.TabScreen
import app.ui.layout.FabNoOpAction
import app.ui.layout.createDeleteDialog
import app.charity.model.DeleteShopCartRequest
import app.charity.model.ShopType
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import ir.mimelin.android.widget.splitties.TabUiImp
import shop.cart.ui.CartFragment
import shop.cart.ui.MyPurchasesFragment
import shop.cart.ui.PurchasesFragmentArgs
import shop.cart.ui.PurchasesFragmentDirections
import base.BaseFragment

class PurchasesFragment : BaseFragment() {

    private lateinit var tabUi: TabScreen
    private lateinit var cartFragment: CartFragment
    private lateinit var myPurchasesFragment: MyPurchasesFragment
    private lateinit var menuBottomSheet: ActionSheetView
    /**
     * Scoped to the activity, so this fragment and the other fragments of that activity share its
     * state, such as responseUpdates. It is typed as the ShopContract interface but created as
     * ShopViewModel.
     */
    private val viewModel: ShopContract by activityViewModels<ShopViewModel>()
    private val navArgs: PurchasesFragmentArgs by navArgs()

    /**
     * Stays null until the end of setUp, so app bar offset events that arrive earlier are dropped
     * by the safe call in onCreateView.
     */
    private var cartPageListener: ((Int) -> Unit)? = null

    /**
     * Set only by the onMoreClickListener below. While it is null, both action sheet items and the
     * result callback do nothing.
     */
    private var cart: Cart? = null

    /**
     * Registered while fields are initialised, as the Activity Result API requires registration
     * before the fragment starts. Navigation happens only for RESULT_OK and only when both cart
     * and its shopId are non-null.
     */
    private val shopResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK)
            cart?.let { cart ->
                cart.shopId?.let { shopId ->
                    menuBottomSheet.dismiss()
                    // The shop type comes from the host activity's intent extra "productType". It
                    // falls back to "shop" when the extra is missing or is not a ShopType.
                    findNavController().navigate(
                        PurchasesFragmentDirections.actionPurchasesFragmentToShopFragment(
                            (requireActivity().intent.getSerializableExtra(
                                "productType"
                            ) as? ShopType)?.type ?: "shop",
                            shopId,
                            true
                        )
                    )
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The final lambda handles back clicks by forwarding to the activity. App bar offsets are
        // passed through cartPageListener so the cart page can adjust its bottom offset.
        tabUi = TabUiImp(
            requireContext(),
            lifecycle,
            hasToolbar = true,
            childFragmentManager,
            onFabClickListener = FabNoOpAction,
            onOffsetChangedListener = { i -> cartPageListener?.invoke(i) }
        ) {
            requireActivity().onBackPressed()
        }
        return tabUi.root
    }

    override fun setUp(view: View) {
        // launchWhenCreated holds the send until the lifecycle is at least CREATED, then asks the
        // view model to refresh through its event stream.
        lifecycleScope.launchWhenCreated {
            viewModel.eventStream().send(ShopAction.Refresh)
        }

        cartFragment = CartFragment()
        myPurchasesFragment = MyPurchasesFragment()

        // The when block below matches item indexes, so the order of these addItem calls sets
        // which index means navigate (0) and which means delete (1).
        menuBottomSheet = requireContext().createActionSheet().apply {
            addItem(getString(R.string.navigate_to_shop), R.drawable.ic_baseline_local_atm_24)
            addItem(getString(R.string.delete_shop_package), R.drawable.ic_baseline_delete_24)
            setOnItemClickListener {
                when (it) {
                    0 -> {
                        // If the cart has no shopId, the sheet stays open and nothing happens.
                        cart?.shopId?.let { shopId ->
                            dismiss()
                            findNavController().navigate(
                                PurchasesFragmentDirections.actionPurchasesFragmentToShopFragment(
                                    (requireActivity().intent.getSerializableExtra(
                                        "productType"
                                    ) as? ShopType)?.type ?: "shop",
                                    shopId,
                                    true
                                )
                            )
                        }
                    }
                    1 -> {
                        // The sheet is dismissed even when the cart has no cartId and nothing is
                        // deleted.
                        cart?.cartId?.let {
                            this@PurchasesFragment.selectCart(it)
                        }
                        dismiss()
                    }
                }
            }
        }


        // Sets the default state of a hidden container and a fixed toolbar. The showCart branch
        // below overrides it.
        tabUi.getContainer().hide()
        (tabUi.getTitleBar().toolbar.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
            SCROLL_FLAG_NO_SCROLL

        // With showCart, the toolbar scrolls away, re-enters on any upward scroll and snaps. The
        // cart tab is added first so that it takes position 0.
        if (navArgs.showCart) {
            (tabUi.getTitleBar().toolbar.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags =
                SCROLL_FLAG_SCROLL or SCROLL_FLAG_ENTER_ALWAYS or SCROLL_FLAG_SNAP
            tabUi.getContainer().show()
            tabUi.addTabWithIcon(cartFragment, "سبد خرید")
            tabUi.setTitle(getString(R.string.cart))
        }else{
            tabUi.getContainer().hide()
            tabUi.setTitle(getString(R.string.my_purchase))
            (tabUi.getTitleBar().toolbar.layoutParams as? AppBarLayout.LayoutParams)?.scrollFlags = SCROLL_FLAG_NO_SCROLL
        }
        // The purchases tab is always added: at position 1 when showCart is true, otherwise at
        // position 0 as the only tab.
        tabUi.addTabWithIcon(myPurchasesFragment, "خرید های من")
        tabUi.getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The title follows the page. For example, with showCart true, position 0 gives
                // the cart title and position 1 gives the purchases title. With showCart false,
                // position 0 is the purchases tab, which is why showCart is checked too.
                if (position == 0 && navArgs.showCart){
                    tabUi.setTitle(getString(R.string.cart))
                }
                else {
                    tabUi.setTitle(getString(R.string.my_purchase))
                }
            }
        })
        // post runs the selection on a later pass of the view's message queue, after the tabs
        // added above are in place.
        tabUi.root.post { tabUi.selectTab(navArgs.tabIndex) }

        cartFragment.bindListeners(
            onMoreClickListener = { cart ->
                this.cart = cart
                requireContext().createDeleteDialog(getString(R.string.cart), cart.shopTitle ?: "") {
                    // Deletion happens only when the dialog's confirm callback runs and the cart
                    // has a cartId.
                    cart.cartId?.let { selectCart(it) }
                }.show()
            },
            onShowDetailsClickListener = { cart ->
                navigateToStoreCart(cart)
            },
            onPayCartsClickListener = {
                viewModel.responseUpdates().value?.data?.preInvoice?.cartIds?.let {
                    // This runs only when the latest response carries preInvoice cartIds; if any
                    // link in that chain is null, no loading is shown and nothing is sent. Null
                    // ids are dropped before invoicing.
                    showLoading()
                    viewModel.performCartInvoice(ArrayList(it.filterNotNull()))
                }
            },
            onCartPayClickListener = { cartId ->
                showLoading()
                viewModel.performCartInvoice(arrayListOf(cartId))
            },
            onShopNameClickListener = {
                findNavController().navigate(
                    PurchasesFragmentDirections.actionPurchasesFragmentToShopFragment(
                        (requireActivity().intent.getSerializableExtra(
                            "productType"
                        ) as? ShopType)?.type ?: "shop",
                        it,
                        true
                    ))
            }
        )

        // Assigned last, so offsets forwarded before this point are ignored.
        cartPageListener = { i ->
            cartFragment.setBottomOffset(i)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun selectCart(cartId: String) {
        // Sends a delete request of type "cart" for the given id through the view model. Any
        // result reaches the screen through the view model, not through this method.
        viewModel.deleteShopCart(DeleteShopCartRequest("cart", cartId))
    }

    private fun navigateToStoreCart(cart: Cart) {
        // Passes the whole Cart object as the navigation argument to the store-cart screen.
        findNavController()
            .navigate(PurchasesFragmentDirections.actionPurchasesFragmentToStoreCartFragment(cart))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
