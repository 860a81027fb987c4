/*
 * Lists each store's cart and a pre-invoice row from ShopListItem entries, giving CartItem the
 * CART view type and any other entry PRE_INVOICE. Callers set the four cart callbacks through the
 * setters; a holder's click handlers read these fields only when a button is tapped, so a setter
 * called after holders exist still takes effect. Each CartHolder keeps the cart of its latest bind
 * and reports that one.
 */
package app.shop.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.CartViewContract
import app.cart.summary.ProductHeaderView
import app.cart.summary.createCartView
import app.cart.summary.createProductHeaderView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Cart

/**
 * The cart list: a card for each store's cart (CartView) and the pre-invoice row. The card's
 * buttons report the cart they show: the options chevron ([setOnIncrease]), the products link
 * ([setOnDecrease]), the delivery info button ([setOnRemove]) and the pay button ([setOnSelect]).
 */
class ShopCartAdapter(
    private val onShopNameClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<ShopListItem>()
    private var onIncrease: (Cart) -> Unit = {}
    private var onDecrease: (Cart) -> Unit = {}
    private var onRemove: (Cart) -> Unit = {}
    private var onSelect: (Cart) -> Unit = {}

    fun setOnIncrease(listener: (Cart) -> Unit) { onIncrease = listener }
    fun setOnDecrease(listener: (Cart) -> Unit) { onDecrease = listener }
    fun setOnRemove(listener: (Cart) -> Unit) { onRemove = listener }
    fun setOnSelect(listener: (Cart) -> Unit) { onSelect = listener }

    fun replaceItems(data: List<ShopListItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItem(item: ShopListItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    override fun getItemCount() = items.size

    /**
     * The sealed ShopListItem has only PreInvoiceItem besides CartItem, so every non-cart row gets
     * the header view from onCreateViewHolder's else branch.
     */
    override fun getItemViewType(position: Int) = if (items[position] is ShopListItem.CartItem) CART else PRE_INVOICE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == CART) CartHolder(parent.context.createCartView(onShopNameClick))
        else PreInvoiceHolder(parent.context.createProductHeaderView())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ShopListItem.CartItem -> (holder as CartHolder).bind(item.cart)
            is ShopListItem.PreInvoiceItem -> (holder as PreInvoiceHolder).view.bind(item.preInvoice)
        }
    }

    private inner class CartHolder(val view: CartViewContract) : RecyclerView.ViewHolder(view.root.fill()) {
        /**
         * Null until the first bind; the click handlers that read it report nothing while it is
         * null.
         */
        private var cart: Cart? = null

        init {
            // The view's remove, delivery-method and edit clicks pass the stored cart to
            // onIncrease, onRemove and onSelect, while a cart change passes the view's own Cart to
            // onDecrease.
            view.setOnRemoveClick { cart?.let(onIncrease) }
            view.setOnCartChanged { onDecrease(it) }
            view.setOnDeliveryMethodClick { cart?.let(onRemove) }
            view.setOnEditClick { cart?.let(onSelect) }
        }

        fun bind(data: Cart) {
            // Replaced on each bind, so a recycled holder reports the cart now at its position.
            cart = data
            view.bind(data)
        }
    }

    private class PreInvoiceHolder(val view: ProductHeaderView) : RecyclerView.ViewHolder(view.root.fill()) {
        init {
            // The header is set once per holder; onBindViewHolder only binds the pre-invoice
            // amounts afterwards.
            view.setHeader(
                R.string.label_delivery_invoice_detail,
                R.drawable.ic_invoice,
                R.color.iconColorInverse,
                R.color.bg_light_blue,
                R.string.label_payment,
                R.string.appTextColor
            )
        }
    }

    private companion object {
        const val CART = 1
        const val PRE_INVOICE = 2

        /**
         * Gives each row's root full width and wrapped height before its holder is created.
         */
        fun View.fill() = apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
