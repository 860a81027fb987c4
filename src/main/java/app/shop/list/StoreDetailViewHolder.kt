/*
 * Binds store details to a StoreDetailView, setting full-width, wrap-height layout params before
 * the data.
 */
package app.shop.list

import ir.mimelin.android.widget.StoreDetailView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import views.ViewParams

class StoreDetailViewHolder(private val mItem: StoreDetailView) : BaseViewHolder<ShopItem.StoreItem>(mItem) {
    override fun bind(item: ShopItem.StoreItem?, position: Int) {
        mItem.layoutParams = ViewParams.of(matchParent, wrapContent)

        // setData is skipped when the item or its store is null. Otherwise it receives the store
        // together with the store's persianCategory.
        item?.store?.let {
            mItem.setData(it, it.persianCategory)
        }
    }

}
