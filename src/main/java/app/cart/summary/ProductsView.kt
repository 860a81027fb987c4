/*
 * Defines a Ui that binds a Store and exposes its inner widgets, so callers can read or wire them
 * directly. The companion factory returns a StoreView as the implementation.
 */
package app.cart.summary

import android.content.Context
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Store
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.PriceChipGroup
import app.shop.ShopProductsView
import splitties.views.dsl.core.Ui

interface ProductsView : Ui {

    fun bindStore(data: Store)
    val titleView : TextView
    val countView : TextView
    val priceSelector : ShopProductsView
    val priceChipGroup : PriceChipGroup
    val checkoutButton : MaterialButton
    val searchEditText : CustomEditText
    val submitButton : MaterialButton

    companion object {
        /**
         * Passes the context and the three callbacks straight to StoreView in the same order. The
         * more-click callback takes two strings and two nullable ints, and the cart-change
         * callback takes a string and a flag.
         */
        fun create(
            ctx: Context,
            onProductClickListener: (Product) -> Unit,
            onMoreClickListener: (String, String, Int?, Int?) -> Unit,
            onCartNumberChangeListener: (String, Boolean) -> Unit
        ) : ProductsView {
            return StoreView(ctx, onProductClickListener, onMoreClickListener, onCartNumberChangeListener)
        }
    }
}
