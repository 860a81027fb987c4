/*
 * Shows one store cart as a list of its products followed by a pre-invoice summary, with a
 * delivery-method block and, only when the cart has special fields, a pay button underneath.
 * onCreateView builds every view in code and assigns the lateinit fields, so setUp, which attaches
 * the adapter and reads those fields, has to run after it. Quantity taps go to the shared view
 * model's eventStream. Its responseUpdates and refreshClicks flows feed back, and each result is
 * matched to this cart by id to rebuild the list. Editing delivery info opens
 * DeliverMethodInfoActivity, and its result is copied onto args.cart, which then enables the pay
 * button.
 */
package ir.mimelin.android.ui.shop.fragments.purchase

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.setBackgroundColorRes as be_backgroundRes
import base.BaseFragment
import cartui.StoreCartFragmentArgs
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart
import ir.mimelin.android.ui.shop.cart.deliver.DeliverMethodInfoActivity
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.flow.collectLatest
import app.shop2.ShopAction
import app.shop.list.CartSummaryAdapter
import app.shop.list.StoreCartListItem
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.above
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.add
import splitties.views.dsl.core.margin
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.horizontalPadding
import splitties.views.verticalPadding
import app.cart.summary.DeliveryMethodView
import app.cart.summary.createDeliveryMethodView
import app.util.getCustomTypeFace
import shopmodel.BaseShopViewModel
import kotlin.math.abs

class StoreCartFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this screen shares its state, flows and actions with the other
     * shop screens; it is created as ShopViewModel but used only through BaseShopViewModel.
     */
    private val viewModel: BaseShopViewModel by activityViewModels<ShopViewModel>()

    private val args by navArgs<StoreCartFragmentArgs>()

    /**
     * Copied from args in setUp and used to find this cart in each later response.
     */
    private var cartId: String? = null
    /**
     * Registered as a field initializer because launchers must be registered while the fragment is
     * being created, not later when openDeliverInfo runs.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data: Cart? =
                    result.data?.getSerializableExtra("CART_DATA") as? Cart
                // A missing or non-Cart "CART_DATA" extra is ignored, so the button and delivery
                // view keep their previous state.
                data?.let {
                    // Written back onto args.cart so the pay button, the relaunch check and later
                    // delivery-info requests see the updated values.
                    args.cart.isClientExtraInfoFilled = data.isClientExtraInfoFilled
                    args.cart.extraInfo = data.extraInfo
                    shopDeliveryMethod.bindCart(it)
                    // A null flag counts as not filled and leaves the button disabled.
                    btnPay.isEnabled = data.isClientExtraInfoFilled ?: false
                }
            }
        }
    }

    private lateinit var mAdapter: CartSummaryAdapter
    private lateinit var rv: RecyclerView
    private lateinit var shopDeliveryMethod: DeliveryMethodView
    private lateinit var tvInfo: TextView
    private lateinit var btnPay: MaterialButton


    override fun setUp(view: View) {
        // The callback runs outside a coroutine but send suspends, so each quantity change is sent
        // from its own launched coroutine.
        mAdapter = CartSummaryAdapter { id, inIncrement, colorId ->
            lifecycleScope.launchWhenCreated {
                viewModel.eventStream.send(ShopAction.QuantityChange(id, inIncrement, colorId))
            }
        }


        lifecycleScope.launchWhenCreated {
            // Shows a looping animation as the pay button's icon while loading and removes it
            // afterwards; collectLatest drops a pending state when a newer one arrives.
            viewModel.loadingState.collectLatest { isLoading ->
                if (isLoading) {
                    LottieCompositionFactory.fromRawRes(
                        context, R.raw.lottie_loading_icon
                    ).addListener { composition ->
                        // Looping animation scaled to the pay button's icon size
                        val drawable = LottieDrawable().apply {
                            bounds
                            // After the composition is set, the scale on the next lines fits the
                            // width to 32dp. For example, a 200px-wide composition at density 2
                            // gives 64/200 = 0.32, so the bounds become 64px wide and keep their
                            // aspect ratio.
                            setComposition(composition)
                            repeatCount = LottieDrawable.INFINITE
                            (requireContext().dip(32).toFloat() / abs(bounds.width().toFloat())).let { setBounds(0, 0, (bounds.width() * it).toInt(), (bounds.height() * it).toInt()) }
                        }
                        drawable.start()
                        btnPay.icon = drawable
                    }
                } else {
                    // Setting the icon to null removes the animation from the button.
                    btnPay.icon = null
                }
            }
        }

        cartId = args.cart.cartId

        rv.adapter = mAdapter
        updateList(args.cart)

        // Applied only while resumed. If the response is null or no longer holds a cart with this
        // id, the screen pops itself off the back stack.
        lifecycleScope.launchWhenResumed {
            viewModel.responseUpdates.collectLatest {
                val newCart = it?.data?.carts?.firstOrNull { it.cartId == cartId }
                if (newCart != null) {
                    // Loading flags are cleared on the cart and its items before the list is
                    // rebuilt.
                    newCart.isLoading = false
                    newCart.items?.forEach { it.isLoading = false }
                    updateList(newCart)
                } else {
                    findNavController().popBackStack()
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            viewModel.refreshClicks.collectLatest {
                // Re-reads the latest response value instead of waiting for a new emission,
                // matches by args.cart.cartId and handles it the same way as the collector above.
                val newCart = viewModel.responseUpdates.value?.data?.carts?.firstOrNull { it.cartId == args.cart.cartId }
                if (newCart != null) {
                    newCart.isLoading = false
                    newCart.items?.forEach { it.isLoading = false }
                    updateList(newCart)
                } else {
                    findNavController().popBackStack()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only an explicit false opens the delivery-info screen right away. A null flag does not
        // open it, yet it still leaves the pay button disabled.
        if (args.cart.isClientExtraInfoFilled == false) {
            openDeliverInfo()
        }

        tvInfo = requireContext().textView {
            text = getString(R.string.missing_info_text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            typeface = context.getCustomTypeFace()
            setTextColor(color(R.color.colorOnSurface))
            verticalPadding = dip(16)
            horizontalPadding = dip(16)

            be_backgroundRes(R.color.aluminum)
        }

        rv = requireContext().recyclerView {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            isVerticalScrollBarEnabled = true
        }

        shopDeliveryMethod = requireContext().createDeliveryMethodView {
            openDeliverInfo()
        }

        val buttonContext = requireContext()
        // The corner radius uses the same dimension as the button height below.
        val btnCornerRadius = buttonContext.resources.getDimension(R.dimen.btn_height).toInt()
        btnPay = MaterialButton(
            buttonContext,
            null,
            splitties.views.dsl.material.R.attr.Widget_MaterialComponents_Button_UnelevatedButton
        ).apply {
            id = View.NO_ID
            setIncludeFontPadding(false)
            setTextColor(color(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.sans_bold)
            textSize = 14f
            setText(R.string.pay_invoice)
            insetBottom = 0
            insetTop = 0
            setRippleColorResource(R.color.colorPrimaryDark)
            cornerRadius = btnCornerRadius //pay btn corner radius

            // The enabled state maps to deep_orange and the disabled state to blue_grey_400,
            // pairing by index with the colors array.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )

            val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.deep_orange),
                ContextCompat.getColor(context, R.color.blue_grey_400)
            )

            height = context.resources.getDimension(R.dimen.btn_height).toInt()
            backgroundTintList = ColorStateList(states, colors)

            // Kept in step with the activity result above, which is the only other place that
            // enables it.
            isEnabled = args.cart.isClientExtraInfoFilled ?: false

            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconPadding = dip(16)

            iconSize = dip(32)

            // Invoices just this cart as a one-element list. A null cartId makes the click do
            // nothing.
            setOnClickListener {
                args.cart.cartId?.let {
                    viewModel.performCartInvoice(arrayListOf(it))
                }
            }
        }

        // Items are stacked bottom-up: the button, or the delivery view when there is no button,
        // sits on the bottom edge, and each view above is anchored to the one below it. The list
        // fills the remaining height.
        return requireContext().constraintLayout {
            be_backgroundRes(R.color.surface)

            add(rv, lParams(matchParent, matchConstraints) {
                topOfParent()
                above(tvInfo)
            })

            add(tvInfo, lParams(matchParent, wrapContent) {
                above(shopDeliveryMethod.root)
            })

            add(shopDeliveryMethod.root, lParams(matchParent, wrapContent) {
                // Without special fields the button is built but never added, though the loading
                // collector still sets its icon.
                if (args.cart.hasSpecialFields.not()) {
                    bottomOfParent()
                } else {
                    above(btnPay)
                }
            })

            if (args.cart.hasSpecialFields) {
                add(btnPay, lParams(matchParent, wrapContent) {
                    val spacing = dip(16)
                    margin = spacing
                    bottomOfParent(spacing)
                })
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Guarded because onPause can run before onCreateView assigns the button. Clearing the
        // icon releases the running animation.
        if (::btnPay.isInitialized) btnPay.icon = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openDeliverInfo() {
        val deliverMethodInfoActivity =
            Intent(requireActivity(), DeliverMethodInfoActivity::class.java)
        // The current args.cart is sent under "DATA", and the edited cart comes back through
        // resultLauncher.
        deliverMethodInfoActivity.putExtra("DATA", args.cart)
        resultLauncher.launch(deliverMethodInfoActivity)
    }

    /**
     * Each product becomes a ProductListItem, followed by one PreInvoiceListItem, so a cart with 2
     * items gives 3 rows. A null cart submits an empty list and leaves the delivery view
     * unchanged.
     */
    private fun updateList(carts: Cart?) {
        val result = mutableListOf<StoreCartListItem>()
        carts?.items?.map {
            // Writes the formatted shop title into each item before it is wrapped.
            it.shopTitle = String.format(
                getString(R.string.shop_title),
                carts.shopTitle
            )
            StoreCartListItem.ProductListItem(it)
        }?.let {
            result.addAll(it)
        }
        carts?.let { result += StoreCartListItem.PreInvoiceListItem(it) }
        mAdapter.submitList(result)
        carts?.let { updateDeliveryMethod(it) }
    }


    private fun updateDeliveryMethod(carts: Cart) {
        shopDeliveryMethod.bindCart(carts)
    }

    companion object
}
