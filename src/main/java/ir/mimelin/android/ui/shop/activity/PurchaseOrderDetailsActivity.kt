/*
 * Shows the details of one purchase as a toolbar above a RecyclerView fed by
 * PurchaseOrderDetailsAdapter. onCreate reads ids from the intent, asks the ShopContract view
 * model to load purchases, builds the views and starts two collectors that run while the activity
 * is resumed. The purchases collector turns the loaded cart into ordered rows (shipping, tracking,
 * purchased items, transaction, payment) and gives them to the adapter. A quantity change in a row
 * sets pendingRefresh and selectedProductId and sends an action to the view model. The
 * responseUpdates collector reads those two fields to push the new quantity back into product
 * rows.
 */
package ir.mimelin.android.ui.shop.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.shop.list.PurchaseOrderDetailsAdapter
import app.shop.list.ShopItemModel
import app.shop2.ShopAction
import app.cart.summary.InfoRowData
import app.ui.layout.ToolbarView
import app.ui.layout.createToolbar
import app.util.PriceFormatter
import contract.ShopContract
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.shop.self.ShopViewModel
import java.util.Date
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.anko.dip
import org.jetbrains.anko.verticalLayout
import splitties.views.dsl.core.add
import ir.mimelin.android.R as RecyclerViewR

/**
 * Marked as a Hilt entry point so that dependencies can be injected into it.
 */
@AndroidEntryPoint
class PurchaseOrderDetailsActivity : Hilt_PurchaseOrderDetailsActivity() {
    /**
     * Assigned in onCreate before any collector starts; reading these lateinit fields earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rvOrders: RecyclerView
    private lateinit var mAdapter: PurchaseOrderDetailsAdapter
    private lateinit var mToolbar: ToolbarView
    /**
     * Created by viewModels as a ShopViewModel scoped to this activity, so it survives
     * configuration changes, but used only through the ShopContract type.
     */
    private val viewModel: ShopContract by viewModels<ShopViewModel>()

    /**
     * Read from the "cartId" extra; stays null if the intent has no such extra.
     */
    private var cartId: String? = null
    /**
     * Product whose quantity the adapter changed last; the response collector keeps only cart
     * items with this productId.
     */
    private var selectedProductId: String? = null
    /**
     * False until the first quantity change, and the response collector ignores every response
     * while it is false; nothing shown sets it back to false.
     */
    private var pendingRefresh = false
    /**
     * Rows built from loaded purchases. Each non-null emission appends to this same list, which is
     * then handed whole to the adapter.
     */
    private var items = ArrayList<ShopItemModel>()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kept in a field, but also used at once to start a load.
        cartId = intent.getStringExtra("cartId")

        val purchaseId = intent.getStringExtra("PURCHASE_ID")
        // Each non-null id extra starts its own getPurchases call, so an intent carrying both
        // "PURCHASE_ID" and "cartId" starts two loads.
        purchaseId?.let { viewModel.getPurchases(it) }

        cartId?.let { viewModel.getPurchases(it) }

        // The adapter reports a product id, a quantity delta and a third value that this callback
        // ignores.
        mAdapter = PurchaseOrderDetailsAdapter { productId, delta, _ ->
            pendingRefresh = true
            selectedProductId = productId
            // send is called from a coroutine because it suspends; launchWhenCreated suspends the
            // block while the lifecycle is below CREATED.
            lifecycleScope.launchWhenCreated {
                viewModel.eventStream().send(ShopAction.QuantityChange(productId, delta))
            }
        }

        // Setup Views
        rvOrders = layoutInflater.inflate(RecyclerViewR.layout.recyclerview_with_scrollbars, null, false) as RecyclerView
        rvOrders.run {
            // Vertical and not reversed, so rows appear top to bottom in the order they are added
            // to items.
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            isVerticalScrollBarEnabled = false
            adapter = mAdapter
        }
        // The toolbar is created before setContentView so its root view can be added as the first
        // child.
        mToolbar = createToolbar(R.string.get_detail_order)
        // Toolbar and list are stacked vertically, each at full width and wrapping its content
        // height.
        setContentView(verticalLayout {
            add(
                mToolbar.root,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            add(
                rvOrders,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        })

        // After a count change, push the product's quantity from the cart response to the shown product items
        lifecycleScope.launchWhenResumed {
            // collectLatest cancels a block still emitting when a newer response arrives, so only
            // the latest response finishes updating the rows.
            viewModel.responseUpdates().collectLatest { response ->
                if (!pendingRefresh) return@collectLatest
                if (response != null) {
                    val itemCount = mAdapter.itemCount
                    // Guards the loop below; a count of zero still enters the loop once, at
                    // position 0.
                    if (itemCount < 0) return@collectLatest
                    for (position in 0..itemCount) {
                        // Rows that are not product rows are skipped by their type id before the
                        // item is cast.
                        if (mAdapter.getItem(position)?.type != ShopItemModel.ProductModel.getTypeId()) continue
                        val item = mAdapter.getItem(position)
                        if (item is ShopItemModel.ProductModel) {
                            // Example: a response with one cart whose items include
                            // selectedProductId with quantity 3 makes each product row reached
                            // here get Pair(3, false); a null quantity becomes 0, and a cart with
                            // no matching item emits nothing.
                            response?.let { responseData ->
                                responseData.data?.carts?.forEach { cart ->
                                    cart.items?.filter { it.productId == selectedProductId }
                                        ?.forEach { product ->
                                            item.product.productCountFlow.emit(
                                                Pair(
                                                    product.quantity ?: 0,
                                                    false
                                                )
                                            )
                                        }
                                }
                            }
                        }
                    }
                } else {
                    // No response: send the -10 marker to every product item
                    val itemCount = mAdapter.itemCount
                    // Same bounds as the response branch, but every ProductModel row is updated
                    // without a type-id check first.
                    if (itemCount < 0) return@collectLatest
                    for (position in 0..itemCount) {
                        val item = mAdapter.getItem(position)
                        if (item is ShopItemModel.ProductModel) {
                            // Emits -10 with false to each product row's count flow when the
                            // response is null.
                            item.product.productCountFlow.emit(Pair(-10, false))
                        }
                    }
                }
            }
        }
        lifecycleScope.launchWhenResumed {
            // Runs only while resumed, so emissions that arrive while the activity is paused are
            // handled after it resumes.
            viewModel.purchases.collectLatest { cart ->
                if (cart != null) {
                    // Rows are added in a fixed order: shipping, tracking, purchased items,
                    // transaction and payment details, each section opened by a TitleIconModel
                    // header.
                    items.add(ShopItemModel.SpaceModel(dip(16)))
                    items.add(
                        ShopItemModel.TitleIconModel(
                            R.string.shipping_info,
                            R.drawable.ic_delivery_type,
                            R.color.colorPrimary,
                        )
                    )
                    // let is called without a safe call, so the lambda also runs for a null
                    // deliveryInfo and the if inside decides; the header above is added even when
                    // no info rows follow.
                    cart.data?.deliveryInfo.let { deliveryInfo ->
                        if (deliveryInfo != null) {
                            items.add(
                                ShopItemModel.ListItemModel(
                                    arrayListOf(
                                        InfoRowData(
                                            titleRes = R.string.receiver,
                                            value = deliveryInfo.userName.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.phone,
                                            value = deliveryInfo.userPhone.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.shipping_address,
                                            value = deliveryInfo.address?.postalAddress.orEmpty(),
                                            hasLongInfoValue = true,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                    )
                                )
                            )
                        }
                    }
                    // A spacer, an EmptyModel row and a second spacer separate one section from
                    // the next; the tracking section repeats this with 24 dp spacers.
                    items.add(ShopItemModel.SpaceModel(dip(26)))
                    items.add(ShopItemModel.EmptyModel)
                    items.add(ShopItemModel.SpaceModel(dip(26)))
                    items.add(
                        ShopItemModel.TitleIconModel(
                            R.string.tracker_code,
                            R.drawable.ic_track,
                            R.color.colorPrimary,
                        )
                    )
                    // When issuedAt is null, Date(0L) is passed, so formatDate receives the start
                    // of the Unix epoch.
                    cart.data?.orderInfo.let { orderInfo ->
                        if (orderInfo != null) {
                            items.add(
                                ShopItemModel.ListItemModel(
                                    arrayListOf(
                                        InfoRowData(
                                            titleRes = R.string.order_code,
                                            value = orderInfo.shortIdentifier.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.order_date,
                                            value = PriceFormatter.formatDate(
                                                Date(orderInfo.issuedAt ?: 0L)
                                            ),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.post_order_code,
                                            value = orderInfo.packDeliveryTrackingNumber.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.post_cost,
                                            value = orderInfo.shippingCost.toString(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = true,
                                        ),
                                    )
                                )
                            )
                        }
                    }
                    // Closes the tracking section and opens the purchased-items section with a
                    // header and a 24 dp spacer.
                    items.add(ShopItemModel.SpaceModel(dip(24)))
                    items.add(ShopItemModel.EmptyModel)
                    items.add(ShopItemModel.SpaceModel(dip(24)))
                    items.add(
                        ShopItemModel.TitleIconModel(
                            R.string.purchase_item_list,
                            R.drawable.ic_shopping_bag,
                            R.color.colorPrimaryDark,
                        )
                    )
                    items.add(ShopItemModel.SpaceModel(dip(24)))
                    // Only a null items list skips the product rows; an empty list adds none but
                    // still adds the trailing spacer and EmptyModel.
                    cart.data?.items.let {
                        if (it != null) {
                            // isLastProduct is true only at the last index: with three products,
                            // only the row at index 2 gets true.
                            it.forEachIndexed { index, product ->
                                items.add(
                                    ShopItemModel.ProductModel(
                                        product = product,
                                        isLastProduct = index == it.lastIndex
                                    )
                                )
                            }
                            items.add(ShopItemModel.SpaceModel(dip(18)))
                            items.add(ShopItemModel.EmptyModel)
                        }
                    }
                    // The transaction header is added whether or not transactionInfo is present.
                    items.add(ShopItemModel.SpaceModel(dip(26)))
                    items.add(
                        ShopItemModel.TitleIconModel(
                            R.string.transaction_detail,
                            R.drawable.ic_shopping_bag,
                            R.color.colorPrimaryDark,
                        )
                    )
                    cart.data?.transactionInfo.let {
                        if (it != null) {
                            items.add(ShopItemModel.SpaceModel(dip(12)))
                            // Only isPayed equal to true shows the success result; false and null
                            // both show the not-success row with the close icon.
                            if (it.isPayed == true)
                                items.add(
                                    ShopItemModel.ResultModel(
                                        R.string.transaction_success,
                                        R.drawable.ic_check,
                                        true
                                    )
                                )
                            else
                                items.add(
                                    ShopItemModel.ResultModel(
                                        R.string.transaction_not_success,
                                        R.drawable.ic_close_green,
                                        false
                                    )
                                )
                            // The total paid value is passed as a string with isPriceFormat set,
                            // leaving any price formatting to the row that displays it.
                            items.add(ShopItemModel.SpaceModel(dip(16)))
                            items.add(
                                ShopItemModel.ListItemModel(
                                    arrayListOf(
                                        InfoRowData(
                                            titleRes = R.string.bank_tracking_number,
                                            value = it.bankTrackingNumber.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.transection_date,
                                            value = PriceFormatter.formatDate(
                                                Date(it.issuedAt ?: 0L)
                                            ),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.transaction_tracking_code,
                                            value = it.trackingNumber.orEmpty(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = false,
                                        ),
                                        InfoRowData(
                                            titleRes = R.string.total_transaction,
                                            value = it.totalPayedPriceRial.toString(),
                                            hasLongInfoValue = false,
                                            titleColorRes = R.color.colorTextSecondary,
                                            valueTitleRes = R.color.colorTextPrimary,
                                            isPriceFormat = true,
                                        ),
                                    )
                                )
                            )
                        }
                    }

                    // The payment check row is added last and only when paymentDetails is not
                    // null.
                    items.add(ShopItemModel.SpaceModel(dip(16)))
                    cart.data?.paymentDetails.let {
                        if (it != null) {
                            items.add(ShopItemModel.ProductCheckModel(it))
                        }
                    }
                } else {
                    // A null cart leaves both items and the adapter as they were.
                    return@collectLatest
                }

                // Hands over the accumulated list, including rows added by earlier emissions.
                mAdapter.replaceItems(items)
            }
        }
    }
}
