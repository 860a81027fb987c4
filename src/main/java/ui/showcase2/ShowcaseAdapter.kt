/*
 * A RecyclerView adapter for a showcase screen that picks a view holder for each ShowcaseItem by
 * its view type and passes clicks to the constructor's lambdas. setItems replaces the list
 * wholesale and triggers a full refresh. An empty list still shows one row: a loading row, or an
 * empty-state row once setEmptyStateShown(true) has been called. getItemCount, getItemViewType and
 * onBindViewHolder all follow this one-row rule, so they must be changed together.
 */
package ui.showcase2

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.banner.BannerViewHolder
import app.banner.createBannerUi
import app.charity.data.ShopShowCaseResponse.Data.ShowcaseItem
import app.charity.model.Category
import app.charity.model.ShopType
import app.charity.view.CharityCategoryViewHolder
import app.charity.view.createCategoryView
import app.shop.ShopProductsViewHolder
import app.shop.brand.BrandSectionBinder
import app.shop.brand.createBrandListView
import app.shop.createProductsView
import app.shop.productlist.ProductSectionFactory
import app.shop.productlist.ProductSectionViewHolder
import app.ui.container.ContainerHeightHolder
import app.ui.container.ContainerItemHolder
import app.ui.container.createContainerView
import app.ui.mvp2.BaseBindingViewHolder
import slider.SliderViewHolder
import slider.createSliderView
import categories.CategoryShopViewHolder
import categories.createCategoryShopView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import loading.LoadingViewHolder
import loading.createLoadingView
import shop.product.ui.StoreItemBinder
import shop.product.ui.createStoreItemView
import ui.shop.createTitleHeader
import splitties.views.dsl.core.Ui

/**
 * productType is passed to most holder factories and to each item's view-type resolution, so it
 * affects which holder type a row gets.
 */
class ShowcaseAdapter(
    private var productType: ShopType,
    private val onCategoryClickListener: (Category) -> Unit,
    private val onElementClickListener: (Element) -> Unit,
    private val onProductClickListener: (Product) -> Unit,
    private val onMoreClickListener: (String, String, String, Int?, Int?) -> Unit,
    private val onStoreClickListener: (Store) -> Unit,
    private val onCartNumberChangeListener: (String, Boolean) -> Unit,
) : RecyclerView.Adapter<BaseBindingViewHolder<Ui>>() {

    /**
     * The backing list is changed only by setItems. Callers reach single items through getItem.
     */
    private val showcaseItems = arrayListOf<ShowcaseItem>()
    /**
     * This flag is read only while the list is empty. Setting it triggers no notify, so the row
     * switches on the next refresh.
     */
    private var emptyStateShown = false

    fun setEmptyStateShown(shown: Boolean) {
        emptyStateShown = shown
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ShowcaseItem>) {
        // The items are added to the adapter's own list, so later changes to the caller's list are
        // not seen.
        showcaseItems.apply {
            clear()
            addAll(items)
        }
        // A full refresh is used because the whole list changes, including switches between the
        // single placeholder row and real items.
        notifyDataSetChanged()
    }

    /**
     * Returns null only for an empty list. Otherwise position must be a valid index.
     */
    fun getItem(position: Int): ShowcaseItem? = if (showcaseItems.isNotEmpty()) showcaseItems[position] else null

    /**
     * fromViewType turns the int from getItemViewType back into the enum. The product-row and
     * shop-grid "more" lambdas insert a fixed tag, "product" or "shop", as the third argument. The
     * slider and brand sections receive onMoreClickListener directly.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseBindingViewHolder<Ui> = when (ShowcaseItem.ViewType.fromViewType(viewType)) {
        ShowcaseItem.ViewType.BANNER -> BannerViewHolder(createBannerUi(parent.context, onElementClickListener), productType)
        ShowcaseItem.ViewType.SLIDER -> SliderViewHolder(createSliderView(parent.context, productType, onElementClickListener))
        ShowcaseItem.ViewType.CATEGORY_SHOP -> CategoryShopViewHolder(
            createCategoryShopView(
                parent.context,
                productType,
                onCategoryClickListener
            )
        )
        ShowcaseItem.ViewType.PRODUCT_ROW -> ShopProductsViewHolder(
            parent.context.createProductsView(
                productType,
                onProductClickListener,
                { query, title, primaryColor, primaryColorDark ->
                    onMoreClickListener(query, title, "product", primaryColor, primaryColorDark)
                },
                onCartNumberChangeListener
            )
        )
        ShowcaseItem.ViewType.SHOP_GRID -> StoreItemBinder(
            createStoreItemView(
                parent.context,
                productType,
                onStoreClickListener,
                { query, title, primaryColor, primaryColorDark ->
                    onMoreClickListener(query, title, "shop", primaryColor, primaryColorDark)
                },
            )
        )
        ShowcaseItem.ViewType.PRODUCT_SLIDER -> ProductSectionViewHolder(ProductSectionFactory.createProductSection(parent.context,productType, onProductClickListener, onMoreClickListener))
        ShowcaseItem.ViewType.SHOP_BRAND -> BrandSectionBinder(parent.context.createBrandListView(onStoreClickListener, onMoreClickListener))
        ShowcaseItem.ViewType.EMPTY -> ContainerHeightHolder(parent.context.createContainerView())
        ShowcaseItem.ViewType.LOADING -> LoadingViewHolder(parent.context.createLoadingView())
        ShowcaseItem.ViewType.CATEGORY_CHARITY -> CharityCategoryViewHolder(
            parent.context.createCategoryView(onCategoryClickListener)
        )
        // CATEGORY_BRAND gets the same bare container holder as EMPTY.
        ShowcaseItem.ViewType.CATEGORY_BRAND -> ContainerHeightHolder(parent.context.createContainerView())
        // The empty-state row is a title header with an empty title and the black_transparent_10
        // colour.
        ShowcaseItem.ViewType.EMPTY_STATE -> ContainerItemHolder(
            createTitleHeader(
                parent.context,
                "",
                ContextCompat.getColor(
                    parent.context,
                    R.color.black_transparent_10
                )
            )
        )
    }

    override fun onBindViewHolder(holder: BaseBindingViewHolder<Ui>, position: Int) {
        // With an empty list, the single placeholder row is bound to a default ShowcaseItem, so
        // position 0 never indexes the empty list.
        val showcaseItem = if (showcaseItems.isEmpty()) ShowcaseItem() else showcaseItems[position]
        holder.bind(showcaseItem, position)
    }

    /**
     * For example, 0 items give a count of 1 (the placeholder), and 3 items give 3.
     */
    override fun getItemCount(): Int = if (showcaseItems.isEmpty()) 1 else showcaseItems.size

    /**
     * When the list is empty, position is ignored and emptyStateShown chooses LOADING or
     * EMPTY_STATE. Otherwise each item resolves its own type from the adapter's productType.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            showcaseItems.isEmpty() && !emptyStateShown -> ShowcaseItem.ViewType.LOADING.viewType
            showcaseItems.isEmpty() && emptyStateShown -> ShowcaseItem.ViewType.EMPTY_STATE.viewType
            else -> showcaseItems[position].resolveViewType(productType).viewType
        }

}
