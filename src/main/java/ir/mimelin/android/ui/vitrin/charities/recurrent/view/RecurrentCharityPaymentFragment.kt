/*
 * Shows the user's recurring donations as one sorted list and lets each entry be edited or
 * deactivated through two bottom sheets. The list is built from three view-model streams. The
 * filter stream contributes at most one profit item and one income item. The brands stream
 * contributes subscription items, adds a divider after the donation items, and is the only path
 * that pushes the list to the adapter. Swipe-to-refresh and an enabled signal both empty the list
 * and ask the view model to clear its filters. `onCreateView` must run before `onViewCreated`,
 * because `layout` is created there.
 */
package ir.mimelin.android.ui.vitrin.charities.recurrent.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import ui.base.viewmodel.AppState
import donation.ShowCaseAdapter
import donation.ShowCaseItem
import donation.ShowCaseItem.DividerItem
import donation.ShowCaseItem.IncomeDonationItem
import donation.ShowCaseItem.ProfitDonationItem
import donation.ShowCaseItem.SubscriptionItem
import app.cart.summary.ActionSheetView
import app.cart.summary.ShowCaseListView
import app.cart.summary.createActionSheet
import app.cart.summary.createShowCaseListView
import base.BaseFragment
import hj.RecurrentDirections
import app.shop.view.ProductFilterView as ICharityViewModel
import app.shop.view.ShopAction.DismissAction
import app.shop.view.ShopAction.DonateToCharityAction
import app.shop.view.ShopAction.OpenProductAction
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.Action
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui.layout.ToolbarBuilder
import org.jetbrains.anko.verticalLayout
import app.ui.sheet.ConfirmSheet
import app.ui.sheet.createConfirmSheet

class RecurrentCharityPaymentFragment : BaseFragment(), AppState {

    /**
     * The view model is created as `CharityViewModel` but used only through the
     * `ICharityViewModel` type, for its streams, action channel and `clearFilters`.
     */
    private val viewModel: ICharityViewModel by viewModels<CharityViewModel>()
    private lateinit var menuBottomSheet: ActionSheetView
    private lateinit var confirmBottomSheet: ConfirmSheet
    private lateinit var layout: ShowCaseListView

    /**
     * The working list that the collectors add to. Its contents are sorted and copied into
     * `adapter` only when the brands stream emits.
     */
    private val items = arrayListOf<ShowCaseItem>()
    private val adapter = ShowCaseAdapter()
    /**
     * Set when a profit or income item is added, and cleared only by `resetItems`. While set, it
     * allows a divider between those items and the subscriptions.
     */
    private var pendingRefresh = false
    /**
     * Held so that the collectors started in `onViewCreated` can be cancelled on view destruction
     * or before they are started again.
     */
    private var collectJob: Job? = null

    override fun onViewCreated(view: View) {
        // Emptied on each view creation, so items kept from an earlier view are not added twice.
        items.clear()
        layout.setAdapter(adapter)
        viewModel.attachNavigator(this)

        // The first entry added, edit, becomes index 0 in the click handler, and deactivate
        // becomes index 1.
        menuBottomSheet = requireContext().createActionSheet().apply {
            this.addItem(
                requireContext().getString(R.string.edit),
                R.drawable.ic_sharer,
                R.color.colorChart2
            )
            this.addItem(
                requireContext().getString(R.string.deactivate),
                R.drawable.ic_deletee,
                R.color.colorChart7
            )
        }

        confirmBottomSheet = requireContext().createConfirmSheet()

        // A swipe empties the list before clearing filters. Without this, the "none of this type"
        // checks in the collectors would keep the old items and block fresh ones from being added.
        layout.swipeRefreshLayout.setOnRefreshListener {
            items.clear()
            viewModel.clearFilters()
        }

        // Cancels any earlier collector job so only one set of collectors updates `items`.
        collectJob?.cancel()
        collectJob = lifecycleScope.launchWhenCreated {
            // When the filter stream has no value yet, a `DismissAction` is sent before collection
            // starts.
            if (viewModel.observeFilter().value == null) {
                viewModel.actions().send(DismissAction)
            }
            launch {
                viewModel.observeFilter().collectLatest {
                    if (it != null) {
                        val profit = it.profit
                        if (profit?.enabled == true) {
                            pendingRefresh = true
                            val item = ProfitDonationItem(profit)
                            // Each of the profit and income items is added at most once. A later
                            // emission with changed data does not replace the item until the list
                            // is emptied.
                            if (items.none { it is ProfitDonationItem }) items.add(item)
                        }
                        val income = it.income
                        if (income?.enabled == true) {
                            pendingRefresh = true
                            val item = IncomeDonationItem(income)
                            if (items.none { it is IncomeDonationItem }) items.add(item)
                        }
                    }
                }
            }
            launch {
                // Hides the refresh spinner as soon as any non-null brand list arrives, even an
                // empty one.
                viewModel.observeBrands().collectLatest {
                    if (it != null) {
                        hideRefresh()
                        val list = it.map { item -> SubscriptionItem(item) }

                        // Subscriptions are added only if none are present yet. A new brand list
                        // is therefore ignored until a refresh or reset empties `items`.
                        if (items.none { it is SubscriptionItem }) {
                            // Example: the filter adds a profit item, so `pendingRefresh` is true,
                            // and brands then emits two entries. The divider is added and then
                            // both subscriptions, giving four items. An empty brand list, or no
                            // enabled profit or income, means no divider. The `DividerItem` check
                            // keeps it to one.
                            if (items.none { it is DividerItem } && pendingRefresh && list.isNotEmpty())
                                items.add(DividerItem)
                            items.addAll(list)
                        }

                        // When `items` is empty, only the empty state is set and the adapter is
                        // not touched. Otherwise the items are sorted by `priority` and handed to
                        // the adapter, so their on-screen order depends on priority, not on the
                        // order they were added.
                        layout.setEmptyState(items.size == 0)
                        if (items.size > 0) {
                            items.sortBy { item -> item.priority }
                            adapter.replaceItems(items)
                        }
                    }
                }
            }
            launch {
                // Only a `true` value triggers a reset. `false` and `null` are ignored.
                viewModel.observeEnabled().collectLatest {
                    if (it == true) {
                        resetItems()
                    }
                }
            }
        }

        // Profit, income and subscription items open the menu sheet. A `DividerItem` falls through
        // every branch, so tapping it does nothing visible.
        adapter.onItemClick = { model ->
            if (model is SubscriptionItem) {
                menuBottomSheet.show()
            } else if (model is IncomeDonationItem) {
                menuBottomSheet.show()
            } else if (model is ProfitDonationItem) {
                menuBottomSheet.show()
            }

            menuBottomSheet.setOnItemClickListener {
                // The listener is set again on every item tap, so that the menu acts on the item
                // that was last tapped. The sheet is dismissed before the chosen index is handled.
                menuBottomSheet.dismiss()
                when (it) {
                    0 -> {
                        if (model is SubscriptionItem) {
                            // A subscription without an id cannot be edited, so the menu closes
                            // and nothing else happens.
                            model.data.id?.let { subscriptionId ->
                                requireView().post {
                                    findNavController().navigate(
                                        RecurrentDirections.toRecurrentEdit(
                                            Action.ResponseReceived(model.data), subscriptionId
                                        )
                                    )
                                }
                            }
                        } else if (model == DividerItem) {
                        } else if (model is IncomeDonationItem) {
                            requireView().post {
                                // Income and profit items open the store detail screen, using a
                                // `Store` built from their title, icon and `websiteId`.
                                val store = Store(
                                    title = model.data.title,
                                    icon = model.data.icon,
                                    shopId = model.data.websiteId,
                                )
                                findNavController().navigate(RecurrentDirections.toStoreDetail(store))
                            }
                        } else if (model is ProfitDonationItem) {
                            requireView().post {
                                val store = Store(
                                    title = model.data.title,
                                    icon = model.data.icon,
                                    shopId = model.data.websiteId,
                                )
                                findNavController().navigate(RecurrentDirections.toStoreDetail(store))
                            }
                        }
                    }
                    1 -> {
                        // The confirm sheet is shown first and then filled with text and listeners
                        // for the tapped item type.
                        confirmBottomSheet.show()
                        if (model is SubscriptionItem) {
                            val title = requireContext().getString(R.string.deactivate)
                            val message = requireContext().getString(
                                R.string.txtConfirmLeaveRecurrent,
                                model.data.transaction?.charity?.name
                            )
                            val positiveButton =
                                getString(R.string.deactivate)
                            val negativeButton = getString(R.string.cancel_btn)
                            confirmBottomSheet.setTexts(title, message, positiveButton, negativeButton)
                            // The confirm sheet closes and the action is sent only when the
                            // subscription has an id. Otherwise tapping the positive button leaves
                            // the sheet open.
                            confirmBottomSheet.setButtonListeners({
                                model.data.id?.let { subscriptionId ->
                                    confirmBottomSheet.dismiss()
                                    lifecycleScope.launchWhenResumed {
                                        viewModel.actions().send(OpenProductAction(subscriptionId))
                                    }
                                }
                            }, {
                                confirmBottomSheet.dismiss()
                            })
                        } else if (model is DividerItem) {
                        } else if (model is IncomeDonationItem) {
                            val title = requireContext().getString(R.string.deactivate)
                            val message = requireContext().getString(
                                R.string.deactivate_income_payment,
                                model.data.title
                            )
                            val positiveButton =
                                getString(R.string.deactivate)
                            val negativeButton = getString(R.string.cancel_btn)
                            confirmBottomSheet.setTexts(title, message, positiveButton, negativeButton)
                            // Income deactivation needs a `websiteId`, and without one the
                            // positive button does nothing. The two boolean flags sent are `false,
                            // false`.
                            confirmBottomSheet.setButtonListeners({
                                model.data.websiteId?.let { websiteId ->
                                    confirmBottomSheet.dismiss()
                                    lifecycleScope.launchWhenResumed {
                                        viewModel.actions().send(DonateToCharityAction(websiteId, false, false))
                                    }
                                }
                            }, {
                                confirmBottomSheet.dismiss()
                            })
                        } else if (model is ProfitDonationItem) {
                            val title = requireContext().getString(R.string.deactivate)
                            val message = requireContext().getString(
                                R.string.deactivate_profit_payment,
                                model.data.title
                            )
                            val positiveButton =
                                getString(R.string.deactivate)
                            val negativeButton = getString(R.string.cancel_btn)
                            confirmBottomSheet.setTexts(title, message, positiveButton, negativeButton)
                            confirmBottomSheet.setButtonListeners({
                                model.data.websiteId?.let { websiteId ->
                                    confirmBottomSheet.dismiss()
                                    lifecycleScope.launchWhenResumed {
                                        // Profit deactivation sends the same action as income but
                                        // with its first flag `true`, and that flag is the only
                                        // difference between the two cases.
                                        viewModel.actions().send(DonateToCharityAction(websiteId, true, false))
                                    }
                                }
                            }, {
                                confirmBottomSheet.dismiss()
                            })
                        }
                    }
                }
            }
        }

    }

    /**
     * `AppState` hook: the loading state is shown with the swipe-refresh spinner, not a separate
     * progress view.
     */
    override fun showLoading() {
        showRefresh()
    }

    override fun hideProgress() {
        hideRefresh()
    }

    /**
     * Creates `layout` before returning, since `onViewCreated` and the refresh helpers use that
     * lateinit field.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // A toolbar sits on top, and the list fills the rest of the height through the
        // zero-height, weight 1 layout below.
        layout = requireContext().createShowCaseListView()
        return requireContext().verticalLayout {
            val toolbar = ToolbarBuilder.createToolbar(requireContext(),
                R.string.title_recurrent, onClick = {
                    requireActivity().onBackPressed()
                })
            addView(
                toolbar.root,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            // A height of zero with a weight of 1 lets the list take all the vertical space left
            // after the wrap-content toolbar.
            addView(layout.root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                weight = 1f
            })
        }
    }

    /**
     * Stops the collectors before the view goes away, so they do not touch `layout` or the adapter
     * after that.
     */
    override fun onDestroyView() {
        collectJob?.cancel()
        super.onDestroyView()
    }

    private fun showRefresh() {
        layout.swipeRefreshLayout.isRefreshing = true
    }

    private fun hideRefresh() {
        layout.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Unlike a swipe refresh, this also clears `pendingRefresh`. A later brand list then gets a
     * divider only if a profit or income item is added again first.
     */
    fun resetItems() {
        items.clear()
        viewModel.clearFilters()
        pendingRefresh = false
    }

}
