/*
 * Exposes brand list creation as a Context extension, passing this context and both callbacks to
 * StoreListView.createBrandListView.
 */
package app.shop.brand

import android.content.Context
import ir.mimelin.android.data.model.api.shop.Store

fun Context.createBrandListView(
    onClickListener: (Store) -> Unit,
    moreBrandButtonClickListener: (String, String, String, Int?, Int?) -> Unit
): StoreListView = StoreListView.createBrandListView(this, onClickListener, moreBrandButtonClickListener)
