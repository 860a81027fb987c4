/*
 * showStores fills a section with stores, a title, two nullable ints, a more flag and a query.
 * createBrandListView returns a BrandListView wired to a store-tap callback and a five-argument
 * callback for its more button.
 */
package app.shop.brand

import android.content.Context
import ir.mimelin.android.data.model.api.shop.Store
import splitties.views.dsl.core.Ui

/**
 * A showcase section listing stores under a title; [showStores] fills it.
 */
interface StoreListView : Ui {

    fun showStores(
        list: List<Store>,
        title: String,
        color: Int?,
        링크: Int?,
        hasMore: Boolean,
        query: String
    )

    companion object {
        fun createBrandListView(
            ctx: Context,
            onClickListener: (Store) -> Unit,
            moreBrandButtonClickListener: (String, String, String, Int?, Int?) -> Unit
        ): StoreListView = BrandListView(ctx, onClickListener, moreBrandButtonClickListener)
    }
}
