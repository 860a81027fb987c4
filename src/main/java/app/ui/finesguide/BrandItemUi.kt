package app.ui.finesguide

import android.content.Context
import app.feed.ItemUi
import app.shop.brand.StoreCardView
import loading.createLoadingView
import splitties.views.dsl.core.Ui
import ui.shop.ListItem

/** A brand's card in the paged lists (view type 2); ItemViewHolder resets it before each bind. */
interface BrandItemUi : ItemUi<ListItem.StoreDetailItem> {
    fun reset()
}

fun createBrandItemUi(ctx: Context, onItemClickListener: (ListItem) -> Unit): BrandItemUi =
    StoreCardView(ctx, onItemClickListener)

/** The empty row of the paged lists (any other view type): the loading animation. */
fun createLoadingUi(ctx: Context): ItemUi<ListItem.EmptyItem> =
    object : ItemUi<ListItem.EmptyItem>, Ui by ctx.createLoadingView() {
        override fun bind(data: ListItem.EmptyItem) = Unit
    }
