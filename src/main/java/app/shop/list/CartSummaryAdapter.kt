/*
 * A ListAdapter, diffed by ShopItemDiffCallback, that renders a StoreCartListItem list. Each
 * item's type field is its view type: the ProductListItem id creates a CartProductView wired to
 * the count-change callback, and any other id creates a CartItemView. Binding casts the holder's
 * Ui to the view that matches the item's subclass, so an item's type must agree with its subclass.
 */
package app.shop.list

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.CartItemView
import app.cart.summary.CartProductView
import app.cart.summary.createCartItem
import app.cart.summary.createCartProductView
import splitties.views.dsl.core.Ui

/**
 * One store's cart page: a card per product (its count changed through [onNumberChangeListener]:
 * product id, plus or minus, its colour), then the cart's summary.
 */
class CartSummaryAdapter(
    private val onNumberChangeListener: (String, Boolean, String?) -> Unit
) : ListAdapter<StoreCartListItem, CartSummaryAdapter.Holder>(ShopItemDiffCallback) {

    class Holder(val ui: Ui) : RecyclerView.ViewHolder(ui.root)

    override fun getItemViewType(position: Int) = getItem(position).type

    /**
     * The submit listener is attached once per created view, since the callback is fixed for the
     * adapter's lifetime.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        if (viewType == StoreCartListItem.ProductListItem.getTypeId())
            parent.context.createCartProductView().apply { setOnSubmitListener(onNumberChangeListener) }
        else parent.context.createCartItem()
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = getItem(position)) {
            is StoreCartListItem.ProductListItem -> (holder.ui as CartProductView).bind(item.productItem)
            is StoreCartListItem.PreInvoiceListItem -> (holder.ui as CartItemView).bind(item.preInvoiceItem)
        }
    }
}
