/*
 * Adapts paged ShopPagingData into a mixed list of shop rows. getItemViewType reads the wrapped
 * item's viewType, and onCreateViewHolder maps that id to a holder whose view is built in code.
 * onBindViewHolder then hands the unwrapped ShopItem to that holder. Positions whose item is still
 * null fall back to the spacer type and are skipped when binding. productType and the two
 * callbacks go only to the holders that take them.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.ShopProductsItemView
import ir.mimelin.android.widget.StoreDetailView
import app.charity.model.ShopType
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams

class ShopProductsAdapter(
        private val productType: ShopType,
        private val onProductCountChangeListener: (product: Product, isIncrese: Boolean) -> Unit,
        private val onItemClick: ((_item: ShopItem) -> Unit))
    : PagingDataAdapter<ShopPagingData, BaseViewHolder<*>>(ItemDiffCallback) {

    /**
     * getItem returns null for a position that is not loaded yet, and then nothing is bound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        (getItem(position))?.let {

            (holder as BaseViewHolder<Any>).bind(it.itemModels, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            ShopItem.UrlItem.typeId -> {
                // The banner is a shimmer wrapper around an ImageView, pinned to all four parent
                // edges.
                BannerViewHolder(parent.context.constraintLayout {
                    backgroundColorResource = 2131099907
                    val banner = ShimmerFrameLayout(context).apply {
                        addView(ImageView(context), lParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    }
                    addView(banner, lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT) {
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID
                        topToTop = PARENT_ID
                        bottomToBottom = PARENT_ID
                        // With both sides at MATCH_CONSTRAINT, the ratio sets height from width.
                        // For example, a banner 360 px wide is 202.5 px tall.
                        dimensionRatio = "16:9"
                    })
                }, productType = productType)
            }
            ShopItem.ProductItem.typeId -> {
                ShopProductViewHolder(ShopProductsItemView(parent.context, productType = productType), onItemClick, onProductCountChangeListener)
            }
            ShopItem.StoreItem.typeId -> {
                StoreDetailViewHolder(StoreDetailView(parent.context, productType))
            }
            // ValueItem gets SpacerViewHolder, which sizes from the item. SpacerItem below gets
            // SpaceViewHolder.
            ShopItem.ValueItem.typeId -> {
                SpacerViewHolder(View(parent.context))
            }
            ShopItem.StoreHeaderItem.typeId -> {
                ProductGridViewHolder(RecyclerView(parent.context), onItemClick)
            }
            ShopItem.TextItem.typeId -> {
                TextViewHolder(TextView(parent.context))
            }
            ShopItem.IconItem.typeId -> {
                EmptyStateViewHolder(EmptyStateView(parent.context))
            }
            ShopItem.SpacerItem.typeId -> {
                SpaceViewHolder(View(parent.context))
            }
            else -> SpaceViewHolder(View(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or model falls back to SpacerItem's id, which matches the spacer branch in
        // onCreateViewHolder.
        return getItem(position)?.itemModels?.viewType ?: ShopItem.SpacerItem.typeId
    }

    // Returns the item at the position, or null if it can't be read
    fun getItemSafe(position: Int): ShopPagingData? = try {
        getItem(position)
    } catch (e: Exception) {
        null
    }
}
