/*
 * Adapter that shows shop products in a row. It copies the given list, creates one
 * `ShopProductsItemView` per holder for the given shop type and binds each product at a fixed
 * width. Item clicks and cart-count changes go to the callbacks passed in.
 */
package app.shop

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.ShopType
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.widget.ShopProductsItemView

class ShopProductsAdapter(
    private val productType: ShopType,
    private val context: Context,
    private val onProductItemListener: (Product)->Unit,
    private val onCartNumberChangeListener: (String, Boolean)->Unit,
) : RecyclerView.Adapter<ShopProductsAdapter.ProductViewHolder>() {

    /**
     * Owned copy: `updateProducts` replaces its contents, so later changes to the caller's list do
     * not affect what is shown.
     */
    private val products = arrayListOf<Product>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateProducts(products: List<Product>) {
        this.products.clear()
        this.products.addAll(products)
        // The whole list is replaced, so every item is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The width 158 is passed through as it is, because `bind` only maps MATCH_PARENT to
        // `matchParentWidth()`.
        holder.bind(products[position], 158)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // Each holder gets its own new item view; the shop type goes to both the view and the
        // holder.
        return ProductViewHolder(
            productType,
            ShopProductsItemView(context, productType),
            onProductItemListener,
            onCartNumberChangeListener,
        )
    }

    override fun getItemCount() = products.size

    class ProductViewHolder(

        private val productType: ShopType,
        private val productsItemView: ShopProductsItemView,
        private val onProductItemListener: (Product) -> Unit,
        private val onCartNumberChangeListener: (String, Boolean) -> Unit,
    ) :
        RecyclerView.ViewHolder(productsItemView) {
        fun bind(product: Product?, width: Int) {
            // A null product returns early, leaving the recycled view with its previous layout and
            // content.
            product ?: return

            productsItemView.layoutParams =
                LayoutParamsFactory.createLayoutParams(
                    if (width == ViewGroup.LayoutParams.MATCH_PARENT) LayoutParamsFactory.matchParentWidth() else width,
                    LayoutParamsFactory.defaultHeight(),
                    0,
                    4f,
                    0f,
                    4f,
                    0f
                )

            productsItemView.bind(product, productType, onCartNumberChangeListener)
            // Set on every bind, so the listener captures the product currently bound rather than
            // an earlier one; it calls the product callback first.
            productsItemView.setOnItemClickListener {
                onProductItemListener(product)
                productsItemView.setOnShopItemsClickListener()
            }
        }
    }
}
