/*
 * Shows a paged list of shop products or stores under a horizontal category chip bar, backed by
 * the activity-scoped ShopViewModel. setUp turns each selectedTag value into a ComponentFilter
 * action, feeds viewModel.products into the paging adapter and rebuilds the chips from
 * viewModel.categories. Chip taps send CategorySelected, and item taps send ProductViewed or
 * StoreViewed before navigating. The adapter's load states drive the loading view, the empty state
 * and the chip highlight. setUp reads horizontalFilterChipGroupUi, which is only assigned inside
 * onCreateView, so the view must be built first.
 */
package ir.mimelin.android.ui.shop.fragments.moreIShopItems

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.chips.ChipGroupView
import chips.horizontalFilterChipGroupUi
import app.ui.layout.EmptyStateUi
import app.ui.layout.emptyStateOf
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.shop.self.ShopViewModel
import kotlinx.coroutines.flow.collectLatest
import org.jetbrains.anko.frameLayout
import app.charity.model.ShopType
import ui.shop.ListItem
import screens.MoreItemsArgs as MoreShopItemsArgs
import shop.ShopDirections
import base.BaseFragment as ShopFragment
import app.shop2.ShopAction
import app.feed.ItemAdapter
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import app.util.LoadStateFooterFactory
import app.util.hide
import app.util.loadingLayout as loadingLayoutUi
import app.util.setVisible

class MoreShopItemsFragment : ShopFragment() {

    private val args: MoreShopItemsArgs by navArgs()

    private val viewModel: ShopViewModel by activityViewModels()

    private lateinit var horizontalFilterChipGroupUi: ChipGroupView
    private lateinit var emptyStateUi: EmptyStateUi

    /**
     * Each tap sends its action to eventStream and then navigates in the same coroutine, so
     * navigation waits until send returns.
     */
    private val adapter = ItemAdapter { item ->
        when (item) {
            is ListItem.ProductItem -> {
                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream.send(ShopAction.ProductViewed(item.product))
                    findNavController().navigate(
                        ShopDirections.toProductFragment(false)
                    )
                }
            }

            is ListItem.StoreItem -> {
                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream.send(ShopAction.StoreViewed(item.store))
                    // The shop type comes from the activity intent's "productType" extra and falls
                    // back to "shop" when that extra is missing or is not a ShopType; a null
                    // shopId becomes an empty string.
                    findNavController().navigate(
                        ShopDirections.toShopItems(
                            (requireActivity().intent.getSerializableExtra("productType") as? ShopType)?.type
                                ?: "shop", item.store.shopId.orEmpty(), false
                        )
                    )
                }
            }

            is ListItem.StoreDetailItem -> {
                // Detail rows open the same store items screen as StoreItem rows.
                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream.send(ShopAction.StoreViewed(item.store))
                    findNavController().navigate(
                        ShopDirections.toShopItems(
                            (requireActivity().intent.getSerializableExtra("productType") as? ShopType)?.type
                                ?: "shop", item.store.shopId.orEmpty(), false
                        )
                    )
                }
            }

            is ListItem.EmptyItem -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout = requireContext().frameLayout {
        val loadingView = loadingLayoutUi(context)
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Only a finished refresh (NotLoading) updates the selection and visibility;
            // collectLatest drops stale states.
            adapter.loadStateFlow.collectLatest { loadState ->
                if (loadState.refresh is LoadState.NotLoading) {
                    try {
                        // Clears every flag and then marks at most one category, the first whose
                        // value equals selectedTag. When nothing matches, for example with a null
                        // tag, no chip stays selected.
                        viewModel.categories.value.filter { it.isSelected }.onEach { filter ->
                            filter.isSelected = false
                        }
                        viewModel.categories.value.firstOrNull { it.value == viewModel.selectedTag.value }?.isSelected =
                            true

                        horizontalFilterChipGroupUi.refreshChipIcons()

                        // Empty state appears only for zero items with pagination finished; zero
                        // items with more pages possible shows the loading view instead.
                        emptyStateUi.root.setVisible(adapter.itemCount == 0 && loadState.append.endOfPaginationReached)
                    } catch (e: Exception) {
                    }
                    // Loading stays visible while the list is empty and more pages may come
                    loadingView.setVisible(adapter.itemCount == 0 && !loadState.append.endOfPaginationReached)
                }
            }
        }
        // Added first, so the list, empty state and chips draw above it.
        add(loadingView, lParams(matchParent, matchParent))

        add(recyclerView(R.id.recycler_view) {
            // Three-column grid only for BRAND product type with component type "shop"; every
            // other case is a single-column list.
            layoutManager = if (args.productType == ShopType.BRAND.type && args.componentType == "shop")
                GridLayoutManager(null, 3, RecyclerView.VERTICAL, false)
            else LinearLayoutManager(null, RecyclerView.VERTICAL, false)

            if (args.productType == ShopType.BRAND.type && args.componentType == "shop")
                setPadding(
                    dip(11), paddingTop, dip(11), paddingBottom
                )

            clipToPadding = false
            // The 56dp top padding leaves room for the chip bar overlaid at the top, and
            // clipToPadding false lets items scroll beneath it. Each setPadding call keeps the
            // other sides, so the 11dp grid side padding survives.
            setPadding(
                paddingLeft,
                dip(56),
                paddingRight,
                paddingBottom
            )

            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                dip(16)
            )

            // The footer reflects the adapter's append load state.
            adapter = this@MoreShopItemsFragment.adapter.withLoadStateFooter(LoadStateFooterFactory {})
        }, lParams(matchParent, matchParent))

        emptyStateUi = emptyStateOf(R.drawable.ic_no_item)
        // The empty state starts hidden and is centred, wrapping its content.
        add(emptyStateUi.root.apply {
            hide()
        }, lParams(wrapContent, wrapContent) {
            gravity = Gravity.CENTER
        })

        add(horizontalFilterChipGroupUi(
            context,
            args.categoryId?.toInt(),
            { key: String? ->
                if ((key ?: "") == viewModel.selectedTag.value) {
                    refreshChipIcons()
                }

                lifecycleScope.launchWhenCreated {
                    viewModel.eventStream.send(ShopAction.CategorySelected(key.orEmpty()))
                }
            }
        ) {
            // Kept for the load-state and category collectors, which update this same chip group.
            this@MoreShopItemsFragment.horizontalFilterChipGroupUi = this
        }.root.apply {
            // Keeps the chip bar drawn over the list.
            bringToFront()
        }, lParams(matchParent, wrapContent))
    }

    override fun setUp(view: View) {
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Each new tag triggers a fresh ComponentFilter, and an empty tag is sent as null.
            viewModel.selectedTag.collectLatest {
                viewModel.eventStream.send(
                    ShopAction.ComponentFilter(
                        args.tag,
                        args.componentType,
                        args.productType,
                        it?.takeIf { it.isNotEmpty() })
                )
            }
        }

        // When no categories are loaded at setup, Dismiss is sent once.
        if (viewModel.categories.value.isEmpty())
            lifecycleScope.launchWhenCreated {
                viewModel.eventStream.send(ShopAction.Dismiss)
            }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            // Each new PagingData replaces the adapter's current data.
            viewModel.products.collectLatest {
                adapter.submitData(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.categories.collectLatest { valueNames: List<ValueName> ->
                if (valueNames.isEmpty()) return@collectLatest

                horizontalFilterChipGroupUi.let { view ->
                    valueNames.filter { it.isSelected }.onEach { filter ->
                        filter.isSelected = false
                    }
                    valueNames.firstOrNull { it.value == viewModel.selectedTag.value }?.isSelected =
                        true
                    // Applies the same selection reset as the load-state collector, then passes
                    // the chips a copied list.
                    view.setChips(ArrayList(valueNames))
                }
            }
        }
    }
}
