/*
 * Pages StoreItem entries into a RecyclerView and renders each item's Store as a showcase tile or
 * as a store card. The StoreType fixed at construction decides which one. Both holders bind the
 * same way. A loading Store shows a shimmer with placeholder styling. A loaded Store shows its
 * title and icon and wires the click callback. Layout params and visibility are then set for every
 * non-null Store. Items are compared with the callback from StoreDiffCallbacks.getItemDiff.
 */
package app.showcase.store

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.StoreItem
import app.flight.model.LayoutParamsFactory
import app.util.dpToPx
import app.util.hide
import app.util.show
import app.util.loadRoundedImageWithPlaceholderOptional
import app.util.setRoundedBackgroundOptional
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.ui.main.sections.showcase.shopshowcase.view.StoreItemView
import ir.mimelin.android.ui.main.sections.showcase.shopshowcase.view.StoreShopItemView

/**
 * onCreateViewHolder builds from storeType alone and not from viewType, so every row of one
 * adapter gets the same holder type.
 */
class StoreAdapter(
    private val context: Context,
    private val onItemClick: (Store) -> Unit,
    private val storeType: StoreType
) : PagingDataAdapter<StoreItem, RecyclerView.ViewHolder>(StoreDiffCallbacks.getItemDiff()) {

    /**
     * Returns PagingDataAdapter's item, which may be null while its position is still a
     * placeholder.
     */
    fun getItemAt(position: Int): StoreItem? {
        return getItem(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatches on the holder's runtime class, matching what onCreateViewHolder built. A
        // missing item or store reaches bind as null.
        val isHor = holder is ShopShowCaseViewHolder

        if (isHor)(holder as ShopShowCaseViewHolder).bind(
            getItem(
                position
            )?.store, position == 0, position == itemCount - 1
        )

        // The store holder also gets the raw position, because it picks its margins by the parity
        // of that position.
        if (holder is StoreViewHolder) holder.bind(
            getItem(
                position
            )?.store, position == 0, position, position == itemCount - 1
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (storeType) {

            StoreType.SHOWCASESTORE -> {
                ShopShowCaseViewHolder(
                    StoreShopItemView(context),
                    onItemClick
                )
            }

            StoreType.STORE -> {
                StoreViewHolder(
                    StoreItemView(context),
                    onItemClick
                )
            }
        }
    }

    /**
     * Showcase tile bound to a StoreShopItemView; a click passes the bound Store to the adapter's
     * callback.
     */
    internal class ShopShowCaseViewHolder(
        private val mItemView: StoreShopItemView,
        private val onItemClick: (Store) -> Unit
    ) : RecyclerView.ViewHolder(mItemView) {

        fun bind(item: Store?, firstItem: Boolean, lastItem: Boolean) {

            item.apply {

                // The return leaves bind itself, so a null Store changes nothing on the view.
                if (item == null)
                    return

                // Loading state: the shimmer runs, the title is filled with spaces and given a
                // rounded background, and any recycled image is cleared.
                if (item.isLoading) {
                    mItemView.shimmerFrameLayout.showShimmer(true)
                    mItemView.tvTitle.text = "                      "
                    mItemView.tvTitle.setRoundedBackgroundOptional()
                    mItemView.imageView.setRoundedBackgroundOptional()
                    mItemView.imageView.setImageDrawable(null)
                } else {
                    // Clearing both backgrounds undoes placeholder styling that a recycled view
                    // may carry from an earlier loading bind.
                    mItemView.shimmerFrameLayout.hideShimmer()
                    mItemView.tvTitle.background = null
                    mItemView.imageView.background = null

                    mItemView.tvTitle.text = item.title

                    // With no icon, the image view keeps whatever it already holds.
                    item.icon?.let {
                        mItemView.imageView.loadRoundedImageWithPlaceholderOptional(
                            it,
                            mItemView.context.dpToPx(4f)
                        )
                    }

                    mItemView.setOnClickListener {
                        onItemClicked(this@ShopShowCaseViewHolder, item, it)
                    }
                }

                // Every tile gets the same width, height and centre gravity. Only the last
                // argument changes: 16f for the first item and 4f otherwise, e.g. 16f at position
                // 0 and 4f at position 5.
                mItemView.layoutParams = LayoutParamsFactory.createLayoutParams(
                    LayoutParamsFactory.width(),
                    LayoutParamsFactory.height(),
                    Gravity.CENTER,
                    4f,
                    0f,
                    if (firstItem) 16f else 4f
                )

                // Hides the view for a gone item and shows it again otherwise.
                if (item.viewGone)
                    mItemView.hide()
                else
                    mItemView.show()
            }
        }

        private fun onItemClicked(
            holder: ShopShowCaseViewHolder,
            item: Store,
            view: View
        ) {
            holder.onItemClick(item)
        }
    }

    /**
     * Store card bound to a StoreItemView; like the showcase tile, except that its margins
     * alternate with position.
     */
    internal class StoreViewHolder(
        private val mItemView: StoreItemView,
        val onItemClick: (Store) -> Unit
    ) : RecyclerView.ViewHolder(mItemView) {

        fun bind(item: Store?, firstItem: Boolean, position: Int, lastItem: Boolean) {

            item.apply {

                if (item == null)
                    return

                if (item.isLoading) {
                    mItemView.shimmerFrameLayout.showShimmer(true)
                    mItemView.tvTitle.text = "                      "
                    mItemView.tvTitle.setRoundedBackgroundOptional()
                    mItemView.imageView.setRoundedBackgroundOptional()
                    mItemView.imageView.setImageDrawable(null)
                } else {
                    mItemView.shimmerFrameLayout.hideShimmer()
                    mItemView.tvTitle.background = null
                    mItemView.imageView.background = null

                    mItemView.tvTitle.text = item.title

                    item.icon?.let {
                        mItemView.imageView.loadRoundedImageWithPlaceholderOptional(
                            it,
                            mItemView.context.dpToPx(4f)
                        )
                    }

                    mItemView.setOnClickListener {
                        onItemClicked(this@StoreViewHolder, item, it)
                    }
                }

                // Odd positions pass 16f, 24f, 8f and even positions pass 8f, 24f, 16f, e.g.
                // position 3 gives (16, 24, 8) and position 4 gives (8, 24, 16).
                mItemView.layoutParams = LayoutParamsFactory.createLayoutParams(
                    LayoutParamsFactory.baseWidth(),
                    LayoutParamsFactory.baseRatio(),
                    Gravity.CENTER,
                    if (position % 2 != 0) 16f else 8f,
                    24f,
                    if (position % 2 != 0) 8f else 16f
                )

                if (item.viewGone)
                    mItemView.hide()
                else
                    mItemView.show()
            }
        }

        private fun onItemClicked(
            holder: StoreViewHolder,
            item: Store,
            view: View
        ) {
            holder.onItemClick(item)
        }
    }
}
