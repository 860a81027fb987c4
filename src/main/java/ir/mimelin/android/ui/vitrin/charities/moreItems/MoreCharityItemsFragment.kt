/*
 * Shows a paged list of items from a view model shared across the activity, and drives that list
 * by sending actions to the view model's action channel. The navigation args pick the mode. With a
 * store id, one search is sent. Without one, a search is re-sent on every title emission and
 * filter chips are built from the categories. The paging data flows into mAdapter, whose load
 * states switch between the loading layout, the empty state and the chip selection. setUp reads
 * recyclerView directly, so onCreateView must already have assigned the lateinit views.
 */
package ir.mimelin.android.ui.vitrin.charities.moreItems

import app.feed.ItemAdapter
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.chips.ChipGroupView
import chips.horizontalFilterChipGroupUi
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.vitrin.charities.viewModel.CharityViewModel
import ui.shop.ListItem
import kotlinx.coroutines.flow.collectLatest
import app.ui.layout.EmptyStateUi
import app.ui.layout.appBarLayoutUi
import app.ui.layout.emptyStateOf
import base.BaseFragment
import screens.MoreItemsArgs
import screens.MoreItemsDirections
import app.shop.view.ShopAction
import app.shop.view.ShopListView as ShopViewModel
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import app.util.applyTextAppearance
import app.util.LoadStateFooterFactory
import app.util.hide
import app.util.loadingLayout
import app.util.setVisible

class MoreCharityItemsFragment : BaseFragment() {

    /**
     * Lazily read navigation args. categoryId, storeId, title, tag and selectedFilterId each
     * decide a branch below.
     */
    private val mArgs by navArgs<MoreItemsArgs>()
    /**
     * Scoped to the activity and created as CharityViewModel, so title, value names and categories
     * outlive this fragment and are shared with other fragments of the same activity.
     */
    private val viewModel: ShopViewModel by activityViewModels<CharityViewModel>()

    override fun setUp(view: View) {

        val categoryId = mArgs.categoryId
        // A given category is opened once the fragment is resumed. launchWhenResumed suspends the
        // send until then.
        if (categoryId != null) {
            lifecycleScope.launchWhenResumed {
                viewModel.actions().send(ShopAction.OpenCategoryAction(categoryId))
            }
        }

        // Store mode builds no chips, so the 56dp top padding reserved for the chip bar is
        // dropped.
        mArgs.storeId?.let {
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                0,
                recyclerView.paddingRight,
                recyclerView.paddingBottom
            )

            // A single search is sent that carries the store id along with the other args.
            lifecycleScope.launchWhenResumed {
                viewModel.actions().send(
                    ShopAction.SearchProductsAction(
                        mArgs.tag,
                        mArgs.componentType,
                        mArgs.productType,
                        mArgs.categoryId,
                        mArgs.storeId
                    )
                )
            }
        } ?: run {
            // A search is sent for every title emission. An empty title becomes null, so "" and
            // null both mean no category. collectLatest drops a pending send when a newer title
            // arrives.
            lifecycleScope.launchWhenCreated {
                viewModel.observeTitle().collectLatest {
                    viewModel.actions().send(
                        ShopAction.SearchProductsAction(
                            mArgs.tag,
                            mArgs.componentType,
                            mArgs.productType,
                            it?.ifEmpty { null }
                        )
                    )
                }
            }

            // This reads the current value only once, at setup, and sends BackAction when the
            // value names are null or empty.
            if (viewModel.observeValueNames().value.isNullOrEmpty()) {
                lifecycleScope.launchWhenCreated {
                    viewModel.actions().send(ShopAction.BackAction)
                }
            }

            lifecycleScope.launchWhenCreated {
                viewModel.observeCategories().collectLatest {
                    // Only the first category that has non-empty categoryItems supplies the chips.
                    // A missing id or title becomes "".
                    it.find { category ->
                        !category.categoryItems.isNullOrEmpty()
                    }?.categoryItems?.let { categories ->

                        val values =
                            categories
                                .map { cat ->
                                    ValueName(
                                        cat.id.orEmpty(),
                                        cat.title.orEmpty(),
                                        icon = cat.icon
                                    )
                                }
                                .ifEmpty {
                                    return@collectLatest
                                }

                        // An "All" chip goes first and is selected only when no categoryId was
                        // passed. Then comes every value, with stale selections cleared and the
                        // one matching categoryId selected. Example: categoryId "5" with items "3"
                        // and "5" leaves "All" unselected and "5" selected.
                        horizontalFilterChipGroupUi.setChips(
                            mutableListOf(
                                ValueName(
                                    name = getString(R.string.all),
                                    isSelected = mArgs.categoryId == null
                                )
                            ).apply {
                                values
                                    .filter { it.isSelected }
                                    .forEach {
                                        it.isSelected = false
                                    }

                                values.find { it.value == mArgs.categoryId }?.isSelected = true

                                addAll(values)
                            }
                        )
                    }
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            // submitData suspends, so collectLatest cancels the previous submission when a new
            // PagingData arrives.
            viewModel.observePagedItems().collectLatest { result ->
                mAdapter.submitData(result)
            }
        }
    }

    private lateinit var horizontalFilterChipGroupUi: ChipGroupView
    private lateinit var emptyStateUi: EmptyStateUi
    private lateinit var recyclerView: RecyclerView


    /**
     * A click on EmptyItem does nothing. A product opens ShopActivity with the "t" and "i" extras.
     * A store navigates through MoreItemsDirections.action.
     */
    private val mAdapter = ItemAdapter {
        if (it == ListItem.EmptyItem) {
            return@ItemAdapter
        }

        if (it is ListItem.ProductItem) {
            lifecycleScope.launchWhenCreated {
                requireActivity().apply {
                    startActivity(
                        Intent(this, ShopActivity::class.java).apply {
                            putExtra("t", ProductsRequest.IdType.Product.value)
                            putExtra("i", it.product.id)
                        }
                    )
                }
            }
        } else if (it is ListItem.StoreItem) {
            lifecycleScope.launchWhenCreated {
                findNavController().navigate(
                    MoreItemsDirections.action(
                        it.store
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = requireContext().verticalLayout {
        // Right-to-left layout is forced here, whatever the device locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        //tool bar
        add(
            context.appBarLayoutUi(
                2131953190,
                onNavigationClick = {
                    requireActivity().onBackPressed()
                }
            ) {
                setToolbarTitle(mArgs.title)
                // Styling waits until the layout is posted. selectedFilterId is parsed with toInt
                // as a text appearance, which throws for non-numeric text.
                mArgs.selectedFilterId?.let { textStyle ->
                    this@verticalLayout.post {
                        setBarColor(2131099907)
                        setTextColor(ContextCompat.getColor(this@verticalLayout.context, 2131099907))
                        toolbar.applyTextAppearance(textStyle.toInt())
                    }
                }
            }.root,
            lParams(matchParent, wrapContent)
        )

        //body
        add(frameLayout {

            add(loadingLayout(context).apply {
                // viewLifecycleOwner stops this collection when the view is destroyed, unlike the
                // fragment-scoped launches elsewhere.
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    mAdapter.loadStateFlow.collectLatest {
                        // Nothing changes until the refresh finishes. With 0 items and
                        // endOfPaginationReached true, the empty state shows and loading hides.
                        // With 0 items and more pages pending, loading shows and the empty state
                        // stays as it was.
                        if (it.refresh is LoadState.NotLoading) {
                            var visible = mAdapter.itemCount == 0 && it.append.endOfPaginationReached
                            // An exception here, such as a lateinit view not yet set, skips the
                            // chip and empty-state updates. The loading layout below is still
                            // updated.
                            try {
                                // keep the chip selection in sync with the current title
                                viewModel.observeValueNames().value.orEmpty().filter { it.isSelected }
                                    .forEach {
                                        it.isSelected = false
                                    }

                                // The value name equal to the current title becomes the selected
                                // chip, so the selection follows the title even when it was
                                // changed elsewhere.
                                viewModel.observeValueNames().value?.find { it.value == viewModel.observeTitle().value }?.isSelected =
                                    true

                                horizontalFilterChipGroupUi.refreshChipIcons()

                                emptyStateUi.root setVisible visible
                            } catch (e: Exception) {
                            }
                            visible = mAdapter.itemCount == 0 && !it.append.endOfPaginationReached
                            this@apply setVisible visible
                        }
                    }
                }
            }, lParams(matchParent, matchParent))

            add(recyclerView(R.id.recyclerView) {
                // The top padding keeps the first item below the chip bar, which overlays the list
                // in this FrameLayout. clipToPadding false lets items scroll beneath that bar.
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                clipToPadding = false
                setPadding(
                    paddingLeft,
                    dip(56),
                    paddingRight,
                    paddingBottom
                )

                // This second call keeps the top padding just set and adds only the bottom
                // padding.
                setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    dip(16)
                )

                // The footer shows the adapter's append load state below the items.
                adapter = mAdapter.withLoadStateFooter(LoadStateFooterFactory {})

                this@MoreCharityItemsFragment.recyclerView = this
            }, lParams(matchParent, matchParent))


            add(
                emptyStateOf(2131231166).also { emptyStateUi = it }.root.apply {
                    hide()
                },
                lParams(wrapContent, wrapContent) { gravity = Gravity.CENTER }
            )


            add(
                horizontalFilterChipGroupUi(
                    context,
                    mArgs.selectedFilterId?.toInt(),
                    {
                        // A null value is compared as "". Tapping the chip that already matches
                        // the title only refreshes the icons and sends nothing.
                        if ((it ?: "") == viewModel.observeTitle().value) {
                            refreshChipIcons()
                            return@horizontalFilterChipGroupUi
                        }

                        lifecycleScope.launchWhenResumed {
                            // Opening a category changes the title, and the title collector in
                            // setUp then sends a new search.
                            viewModel.actions().send(ShopAction.OpenCategoryAction(it.orEmpty()))
                        }
                    }
                ) {
                    this@MoreCharityItemsFragment.horizontalFilterChipGroupUi = this
                }.root.apply {
                    // bringToFront keeps the chip bar drawn above the list that scrolls beneath
                    // it.
                    bringToFront()
                },
                lParams(matchParent, wrapContent)
            )
        }, lParams(matchParent, 0) { weight = 1f })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
