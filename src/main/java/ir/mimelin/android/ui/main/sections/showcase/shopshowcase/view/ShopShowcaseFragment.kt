/*
 * Builds a shop showcase screen in code: a right-to-left column holding a toolbar with a history
 * button and a vertical list of showcase rows, with a floating cart button laid over it. It reads
 * four streams from the activity-scoped view model. The progress value supplies the shop type,
 * which sets the toolbar title and rebuilds the adapter. Rows fill that adapter, and the details
 * state drives the cart button and each product's selected count. Every navigation path starts the
 * same shop activity, passing a request type and the current cart response as extras.
 */
package ir.mimelin.android.ui.main.sections.showcase.shopshowcase.view

import app.actions.MainAction
import ui.showcase2.ShowcaseAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseShowcaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import app.util.FontUtils
import touch.NestedScrollGestureListener
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.viewmodel.MainViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collectLatest
import app.charity.model.ShopType
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import app.ui.layout.ToolbarView
import app.ui.layout.createOutlinedButton
import app.ui.layout.toolbar
import app.util.resolveColor
import app.channels.ChannelRowsView

/**
 * Registers itself as the list's item touch listener so it can watch gestures, and reports through
 * onReachTopListener whether the first row is visible.
 */
internal class ShopShowcaseFragment(
    private val onReachTopListener: ((Boolean) -> Unit)? = null,
) : BaseShowcaseFragment(), RecyclerView.OnItemTouchListener {

    /**
     * Only interception is used, to feed the gesture detector, so the touch-event callbacks do
     * nothing.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit

    private var job: Job? = null
    /**
     * Replaced with a new instance each time setUpAdapter runs. The rows collector calls it, so a
     * shop type must have been collected before rows arrive.
     */
    private lateinit var mAdapter: ShowcaseAdapter
    private lateinit var gestureDetector: GestureDetector

    lateinit var appBarUi: ToolbarView
    private lateinit var recyclerView: RecyclerView
    /**
     * The view model is scoped to the host activity, so other fragments of that activity read and
     * write the same state, including verticalOffset.
     */
    private val viewModel: ChannelRowsView by activityViewModels<MainViewModel>()

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Keeps a running total of vertical scroll. For example, scrolling 30px down then 10px
            // up leaves 20. setUpAdapter resets it to 0.
            viewModel.verticalOffset += dy

            // Called on every scroll callback. It passes true while position 0 is at least partly
            // visible.
            onReachTopListener?.invoke((recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 0)
            val fab: ExtendedFloatingActionButton = requireView().findViewById(R.id.shop_fab)
            // A positive dy means the content moved up as the user scrolled down, so the button
            // collapses to its icon. A zero or negative dy expands it again.
            if (dy > 0) fab.shrink()
            else fab.extend()
        }
    }

    override fun setUp(view: View) {
        recyclerView.addOnScrollListener(onScrollListener)

        // launchWhenResumed pauses collection while the fragment is not resumed. collectLatest
        // drops an unfinished block when a newer list arrives.
        lifecycleScope.launchWhenResumed {
            viewModel.observeRows().collectLatest { items ->
                mAdapter.setItems(items)
                mAdapter.setEmptyStateShown(true)
                // Newly set rows carry fresh product objects, so their counts are synced from the
                // cart again.
                updateAdapterLoadings()
            }
        }
        // Uses launchWhenCreated so a shop type change is applied even while the fragment is
        // paused.
        lifecycleScope.launchWhenCreated {
            viewModel.observeProgress().collectLatest {
                // BRAND shows the brands title, and any other shop type shows the shop title.
                appBarUi.setToolbarTitle(getString(if (it == ShopType.BRAND) R.string.brands else R.string.shop))
                setUpAdapter(it)
                viewModel.observeEvents().send(MainAction.DismissAction)

            }
        }
        // Runs once, the first time the fragment reaches the resumed state, not on every resume.
        lifecycleScope.launchWhenResumed {
            viewModel.observeEvents().send(MainAction.DismissAction)
        }

        lifecycleScope.launchWhenResumed {
            viewModel.observeDetailsState().collectLatest {
                val fab: ExtendedFloatingActionButton = requireView().findViewById(R.id.shop_fab)

                // This is only true for a non-null, empty cart list. A null state, null data or
                // null list makes the safe-call chain null, so the else branch runs with 72dp
                // padding.
                if (it?.data?.cartItems?.isNullOrEmpty() == true) {
                    // bottom padding
                    recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, requireActivity().dip(16))
                    recyclerView.clipToPadding = false

                    fab.hide()
                } else {
                    // bottom padding
                    recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, recyclerView.paddingRight, requireActivity().dip(72))
                    recyclerView.clipToPadding = false

                    fab.show()
                }

                // Hides the button for a null state even after the else branch showed it.
                if (it == null) fab.hide()

                // Always collapses after an update. The label appears again only when the user
                // scrolls up.
                fab.shrink()

                it?.data?.cartItems?.let { cartItems ->
                    val fabText: String = String.format("%s (%s)", getString(R.string.cart), cartItems.size.toString())
                    fab.text = fabText
                }

                fab.iconSize = requireActivity().dip(24)
                updateAdapterLoadings()
            }
        }

        // Shows any non-empty message, then in every case clears the loading flags through
        // updateAdapterLoadings.
        viewModel.listener = { message ->
            if (message.isNotEmpty()) {
                showMessage(message)
            }

            job?.cancel()
            updateAdapterLoadings()
        }
    }

    /**
     * Sets every product in every row to the quantity of the first cart entry with the same
     * productId, or 0 if there is none. For example, a cart entry for product 7 with quantity 2
     * gives product 7 a count of 2 and all other products 0.
     */
    private fun updateAdapterLoadings() {
        lifecycleScope.launchWhenCreated {
            val cartItems = viewModel.observeDetailsState().value?.data?.cartItems

            (0 until mAdapter.itemCount).forEach { i ->
                mAdapter.getItem(i)?.productItems?.forEach { product ->
                    val count = cartItems?.find { it.productId == product.id }?.quantity ?: 0
                    product.selectedCount = count
                    // Clears any loading state started by a count change, whether or not the
                    // product is in the cart.
                    product.isLoadingCount = false

                    lifecycleScope.launchWhenCreated {
                        // Each emit runs in its own coroutine, so a suspending emit cannot stall
                        // the loop over the remaining products.
                        product.selectedCountFlow.emit(Unit)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Swaps in a no-op so later view-model messages do not touch this fragment's destroyed
        // views.
        viewModel.listener = { _ -> }
        // Cancels every coroutine launched in lifecycleScope, including the collectors started in
        // setUp.
        lifecycleScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false lets the RecyclerView and its children still handle every touch after
        // the detector has seen it.
        return false
    }

    override fun onResume() {
        super.onResume()

        lifecycleScope.launchWhenResumed {
            // Sends a retry on every resume, because onResume launches a new coroutine each time.
            viewModel.observeEvents().send(MainAction.RetryAction)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        return requireContext().frameLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            add(verticalLayout {
                layoutDirection = View.LAYOUT_DIRECTION_RTL
                // Touches on the column that no child consumes are passed to the list and marked
                // as handled, so dragging empty areas scrolls the list.
                setOnTouchListener { _, event ->
                    recyclerView.onTouchEvent(event)
                    true
                }

                val appBar = context.toolbar(R.string.shop, null)
                // The receiver here is the vertical column, so this id and background apply to the
                // column rather than the toolbar.
                id = R.id.shop_toolbar
                setBackgroundColor(resolveColor(R.color.viewBackgroundColor))
                appBarUi = appBar

                // Builds an outlined history button with 6dp horizontal padding and a 10sp label,
                // with its icon placed at the start.
                val historyButton = context.createOutlinedButton(
                    R.string.history,
                    R.color.colorPrimary,
                    R.font.medium,
                    10f,
                    R.drawable.ic_history,
                    iconColorRes = R.color.appBarColor,
                    iconGravity = MaterialButton.ICON_GRAVITY_START,
                    strokeColorRes = R.color.buttonStroke,
                    backgroundColorStateList = ContextCompat.getColorStateList(context, R.color.appBarColor),
                    initView = { setPadding(dip(6), paddingTop, dip(6), paddingBottom) },
                )
                historyButton.setOnClickListener {
                    // Opens the transaction listing at page 1. hasCart is true only when a
                    // non-empty cart list exists.
                    val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                        putExtra(
                            "t",
                            ir.mimelin.android.data.model.api.shop.ProductsRequest.IdType.Transaction.value
                        )
                        putExtra("productType", viewModel.observeProgress().value)
                        putExtra("page", 1)
                        putExtra("hasCart", viewModel.observeDetailsState().value?.data?.cartItems?.isNotEmpty() == true)
                        putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)
                    }

                    requireActivity().startActivity(intent)
                }
                // Appends the button to the toolbar's button container with wrap-content size.
                appBarUi.buttonContainer.addView(historyButton, LinearLayout.LayoutParams(wrapContent, wrapContent))

                constraintLayout {
                    setBackgroundColor(resolveColor(R.color.appBarColor))

                    // The toolbar root sits inside a constraint layout painted with the app bar
                    // color.
                    addView(appBarUi.root, lParams(matchParent, wrapContent))
                }.lParams(matchParent, wrapContent)

                recyclerView = recyclerView {
                    backgroundColorResource = R.color.viewBackgroundColor
                    isVerticalScrollBarEnabled = false
                    clipToPadding = false
                    // Allows up to 1024 × 1024 = 1,048,576 off-screen item views to be cached
                    // before any is rebound.
                    setItemViewCacheSize(1024 * 1024)
                }
                addView(recyclerView, LinearLayout.LayoutParams(matchParent, matchParent))
                recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)

                gestureDetector = GestureDetector(requireContext(), NestedScrollGestureListener(this, recyclerView, 1))
                // Adds the fragment as an item touch listener, so onInterceptTouchEvent sees each
                // touch that reaches the list.
                recyclerView.addOnItemTouchListener(this@ShopShowcaseFragment)
            }, lParams(matchParent, matchParent))

            add(ExtendedFloatingActionButton(context).apply {
                id = R.id.shop_fab
                // Starts hidden and collapsed until the first details state decides whether to
                // show it.
                hide()
                shrink()
                setIconResource(R.drawable.ic_shopping_cart)
                setIconTintResource(R.color.ghost_white)
                text = getString(R.string.cart)
                typeface = FontUtils.medium(context)
                textSize = 12f
                iconSize = dip(24)
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.purple_500)
                translationZ = dip(2f).toFloat()
                setRippleColorResource(R.color.purple_200)
                setOnClickListener {
                    val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                        putExtra("t", ir.mimelin.android.data.model.api.shop.ProductsRequest.IdType.Transaction.value)
                        putExtra("productType", viewModel.observeProgress().value)
                        // Same extras as the history button, except the page is 0.
                        putExtra("page", 0)
                        putExtra("hasCart", viewModel.observeDetailsState().value?.data?.cartItems?.isNotEmpty() == true)
                        putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)
                    }

                    requireActivity().startActivity(intent)
                }
            }, lParams(wrapContent, dip(56)) {
                // Under the right-to-left layout direction, START resolves to the right edge. Each
                // side gets a 16dp margin.
                gravity = Gravity.BOTTOM or Gravity.START
                val margin = dip(16)
                leftMargin = margin
                topMargin = margin
                rightMargin = margin
                bottomMargin = margin
            })
        }
    }

    companion object

    private fun setUpAdapter(shopType: ShopType) {
        // A new adapter starts at the top of the list, so the scroll total restarts at 0.
        viewModel.verticalOffset = 0

        mAdapter = ShowcaseAdapter(shopType, { item ->
            val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                // Opens a category, passing the item's id as "i" together with the current shop
                // type.
                putExtra("t", ir.mimelin.android.data.model.api.shop.ProductsRequest.IdType.Category.value)
                putExtra("i", item.id)
                putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)
                putExtra("productType", shopType)
            }

            requireActivity().startActivity(intent)
        }, { item ->
            openElement(item)
        }, { item ->
            val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                putExtra("t", ir.mimelin.android.data.model.api.shop.ProductsRequest.IdType.Product.value)
                putExtra("i", item.id)
                putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)
                putExtra("productType", shopType)
            }

            requireActivity().startActivity(intent)
        }, { tag, type, component, primaryColor, primaryDarkColor ->
            val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)
                putExtra("primaryColor", primaryColor)
                putExtra("primaryDarkColor", primaryDarkColor)
                putExtra("tag", tag)
                putExtra("componentType", component)
                putExtra("TOOLBAR_TITLE", type)
                putExtra("productType", shopType)
            }

            requireActivity().startActivity(intent)
        }, { item ->
            val intent = Intent(requireActivity(), ir.mimelin.android.ui.shop.self.ShopActivity::class.java).apply {
                putExtra("t", ir.mimelin.android.data.model.api.shop.ProductsRequest.IdType.Shop.value)
                // Shop entries pass shopId rather than the item's own id.
                putExtra("i", item.shopId)
                putExtra("CART_RESPONSE", viewModel.observeDetailsState().value)

                putExtra("productType", shopType)
            }

            requireActivity().startActivity(intent)
        }, { productId, count ->
            lifecycleScope.launchWhenCreated {
                // Count changes are sent to the view model as a ProductSelectedAction. The
                // matching loading flags are cleared later in updateAdapterLoadings.
                viewModel.observeEvents().send(MainAction.ProductSelectedAction(productId, count))
            }
        })

        // Clears the list's adapter first, then attaches the new adapter on the next frame through
        // post.
        recyclerView.adapter = null
        // reattach the new adapter on the next frame
        recyclerView.post {
            recyclerView.adapter = mAdapter
        }
    }
}
