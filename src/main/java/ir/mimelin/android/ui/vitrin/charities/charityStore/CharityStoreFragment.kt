/*
 * Shows a charity store screen and takes a donation amount for it. onCreateView stacks a toolbar
 * and a lazily built products view in a vertical LinearLayout. setUp(view) attaches the fragment
 * to the view model and presenter, then setUp() binds the store from the navigation args, asks the
 * view model to open that store and its products, and collects the view model's store and product
 * flows to refresh the view. The amount comes from typing or from preset chips, and checkout is
 * enabled only inside a fixed range. Submitting builds an InvoiceRequest, saves it, shows card
 * selection and sends it to the view model.
 */
package ir.mimelin.android.ui.vitrin.charities.charityStore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import donation.DonationInfo
import payment.InvoiceRequest
import app.util.hide
import app.util.show
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.vitrin.charities.baseActivity.BaseCharityActivity
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import ir.mimelin.android.widget.CustomEditText
import keyboard.KeyboardVisibilityHelper as KeyboardVisibility
import kotlinx.coroutines.flow.collectLatest
import ui.base.viewmodel.AppState as CharityStoreNavigator
import insurance.base.InsurancePresenter
import app.cart.summary.ProductsView
import products.createProductsView
import app.shop.view.ShopAction
import app.ui.layout.ToolbarView
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.ui.layout.createToolbar

/**
 * Implements CharityStoreNavigator so that setUp(view) can pass this fragment to
 * vm.attachNavigator.
 */
class CharityStoreFragment : BaseFragment(), CharityStoreNavigator {
    companion object {
        val tag by lazy { CharityStoreFragment::class.java.simpleName }
    }

    lateinit var mToolbar: ToolbarView

    /**
     * Built once per fragment instance on first access, so the same view tree outlives each
     * fragment view; onCreateView detaches it from any earlier parent before reusing it.
     */
    private val binding: ProductsView by lazy {
        createProductsView(
            requireContext(),
            onProductClicked = { product ->
                requireActivity().run {
                    // Opens ShopActivity for the clicked product, passing the product id-type
                    // value and the product id as extras.
                    startActivity(Intent(this, ShopActivity::class.java).apply {
                        putExtra(
                            "t",
                            ProductsRequest.IdType.Product.value
                        )
                        putExtra("i", product.id)
                    })
                }
            },
            onBannerClicked = { query, title, minPrice, maxPrice ->
                findNavController().navigate(
                    CharityStoreFragmentDirections.toProducts(
                        query,
                        "charity",
                        "charityProduct",
                        minPrice?.toString(),
                        maxPrice?.toString(),
                        title,
                        args.store.shopId,
                        null
                    )
                )
            },
            onDonationInfoClicked = { productId, _ ->
            }
        )
    }

    /**
     * Latest non-null store emitted by the view model; it stays null until the first emission, and
     * until then onViewStoreClick does nothing.
     */
    var store: Store? = null
    /**
     * Written by the chip listener in onChipsButtonClick.
     */
    var selectedPrice: Int? = null


    private val vm: CharityViewModel by viewModels<CharityViewModel>()
    private val args by navArgs<CharityStoreFragmentArgs>()
    @javax.inject.Inject
    lateinit var mPresenter: InsurancePresenter<Any>

    /**
     * Needs mToolbar, which is assigned in onCreateView, so it must run after the view is created;
     * a null title shows as empty.
     */
    fun bindStore(charityStore: Store) {
        binding.bindStore(charityStore)
        this@CharityStoreFragment.mToolbar.setToolbarTitle(charityStore.title ?: "")
    }

    private fun onViewStoreClick(view: View) {
        this.store?.let {
            findNavController().navigate(CharityStoreFragmentDirections.toCharityAction(it))
        }
    }

    fun setUp() {
        setupChips()
        bindStore(args.store)
        binding.checkoutButton.setOnClickListener {
            onSubmitClick(it)
        }
        // Runs on the fragment lifecycle. If the args store has no shopId, no action is sent.
        // Otherwise the store is opened first and its products second, in that order.
        lifecycleScope.launchWhenCreated {
            val shopId = args.store.shopId ?: return@launchWhenCreated
            vm.actions.send(ShopAction.OpenStoreAction(shopId))
            vm.actions.send(
                ShopAction.OpenStoreProductsAction(
                    shopId
                )
            )
        }
        // Collects only while the view is resumed, and collectLatest drops a rebind still running
        // when a newer store arrives; null emissions are ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            vm.observeStore().collectLatest { store ->
                store?.let {
                    this@CharityStoreFragment.store = store
                    bindStore(it)
                }
            }
        }
        // A null list changes nothing. An empty list hides the price selector and count view, and
        // a non-empty one shows both with the charity products title.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            vm.observeProducts().collectLatest { products ->
                products?.let {
                    if (it.isNotEmpty()) {
                        binding.priceSelector.root.show()
                        binding.countView.show()
                        binding.priceSelector.showProducts(
                            it,
                            getString(R.string.charity_products),
                            null,
                            null,
                            true,
                            ""
                        )
                    } else {
                        binding.priceSelector.root.hide()
                        binding.countView.hide()
                    }
                }
            }
        }
        // On every edit, the listener clears the error and selects the chip whose value equals the
        // typed number. It enables checkout only when 200 ≤ amount < 100000. For example, "150"
        // leaves checkout disabled, "500" enables it and selects the 500 chip, and "100000"
        // disables it.
        binding.searchEditText.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String) {
                binding.searchEditText.clearError()
                binding.priceChipGroup.priceList.forEachIndexed { index, item ->
                    if (binding.searchEditText.text.length > 0 && binding.searchEditText.text.toInt() == item.first) {
                        binding.priceChipGroup.selectPrice(item.first)
                    }
                }

                binding.checkoutButton.isEnabled =
                    (binding.searchEditText.text.length > 0 && binding.searchEditText.text.toInt() >= 200 && binding.searchEditText.text.toInt() < 100000)
            }

            override fun onTextCleared() {
                // nothing to do
            }
        })
        binding.searchEditText.setBottomInfo(
            "\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u062f\u0648\u06cc\u0633\u062a \u062a\u0648\u0645\u0627\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f",
            R.color.colorTextPrimaryDark
        )
    }


    /**
     * Casts the host activity to BaseCharityActivity; any other host throws ClassCastException
     * here. The listeners and the keyboard observer are set up before setUp() binds data.
     */
    override fun setUp(view: View) {
        vm.attachNavigator(this)
        mPresenter.attachView(this)
        (requireActivity() as BaseCharityActivity).setTransactionFetcher(mPresenter)
        binding.submitButton.setOnClickListener {
            onViewStoreClick(it)
        }
        KeyboardVisibility.listen(requireActivity()) { visible ->
            onKeyboardVisibilityChanged(visible)
        }
        setUp()
    }

    /**
     * Six preset amounts, all unselected at first; the chip group is filled only after titleView
     * is clicked.
     */
    fun setupChips() {
        val chips = arrayListOf(
            Pair(500, false),
            Pair(1000, false),
            Pair(2000, false),
            Pair(5000, false),
            Pair(10000, false),
            Pair(20000, false)
        )
        binding.titleView.setOnClickListener {
            onChipsButtonClick(chips, it)
        }

    }

    /**
     * Shows the chip group, hides the clicked view and lays out the chips with the value 3.
     * Picking a chip writes its amount into the text field, so the text listener then enables or
     * disables checkout. The scroll is delayed 200 ms so it happens after the chips are laid out.
     */
    fun onChipsButtonClick(chips: ArrayList<Pair<Int, Boolean>>, it: View) {
        binding.priceChipGroup.show()
        it.hide()
        binding.priceChipGroup.setData(chips, 3)
        binding.priceChipGroup.chipGroupListener = {
            selectedPrice = it
            binding.searchEditText.setText(it.toString())
        }
        binding.root.postDelayed({ scrollToBottomDelayed() }, 200)
    }

    private fun scrollToBottomDelayed() {
        val scroll = binding.root.findViewById<ScrollView>(ir.mimelin.android.R.id.scroll_view)
        scroll.fullScroll(ScrollView.FOCUS_DOWN)
    }

    private fun scrollToBottom() {
        val scroll = binding.root.findViewById<ScrollView>(ir.mimelin.android.R.id.scroll_view)
        scroll.fullScroll(ScrollView.FOCUS_DOWN)
    }

    /**
     * The scroll is posted so it runs after the layout has reacted to the keyboard.
     */
    private fun onKeyboardVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            try {
                binding.root.post {
                    scrollToBottom()
                }
            } catch (exception: Exception) {

            }
        }
    }

    /**
     * A blank field only shows the amount error. Otherwise totalPrice is the raw field text, and a
     * missing shopId becomes "" in both the request and DonationInfo. The request is saved and
     * card selection is shown before the action is sent, which happens once the fragment is
     * resumed.
     */
    fun onSubmitClick(root: View) {
        if (binding.searchEditText.text.trim().isEmpty()) {
            binding.root.post {
                showMinimumAmountError()
            }
        } else {
            val invoiceRequest = InvoiceRequest(
                totalPrice = binding.searchEditText.text,
                shopId = args.store.shopId ?: "",
                donationInfo = DonationInfo(args.store.shopId ?: "")
            )
            saveInvoiceRequest(invoiceRequest)
            showCardSelection()
            lifecycleScope.launchWhenResumed {
                vm.actions.send(ShopAction.SubmitRequestAction(invoiceRequest))

            }
        }
    }

    /**
     * Scrolls to the bottom first, then shows the hint on the next frame so the error is visible.
     */
    private fun showMinimumAmountError() {
        val scroll = binding.root.findViewById<ScrollView>(ir.mimelin.android.R.id.scroll_view)
        scroll.fullScroll(ScrollView.FOCUS_DOWN)
        binding.root.post {
            showAmountHint()
        }
    }

    private fun showAmountHint() {
        binding.checkoutButton.setText(R.string.univ_amount_hint)
        binding.searchEditText.showError()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Back navigation pops this fragment off the nav stack.
        mToolbar = requireContext().createToolbar(
            R.string.univ_buy_charity,
            navigationIconClickListener = {
                findNavController().popBackStack()
            })
        return LinearLayout(requireContext().wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            // A view can have only one parent, and addView throws IllegalStateException otherwise.
            // Because binding is reused, its old parent is emptied first, and that removes every
            // child of that parent, including the old toolbar.
            binding.root.parent.let {
                when (it) {
                    is ViewGroup -> {
                        it.removeAllViews()
                    }
                }
            }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the toolbar spans the width at its own
            // height, and the products view fills the rest.
            addView(mToolbar.root, LinearLayout.LayoutParams(-1, -2))
            addView(binding.root, LinearLayout.LayoutParams(-1, -1))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
