/*
 * Renders a purchase order's details as one RecyclerView of mixed rows. replaceItems swaps in the
 * whole ShopItemModel list, and getItemViewType reports each item's type. onCreateViewHolder maps
 * that type to one of seven holder classes, each wrapping a generated view. Binding sets the row's
 * layout params and fills the view from its model subtype. Spacer and divider rows are plain Views
 * that show only through margins and a background, and count changes from every product row go to
 * the single onNumberChangeListener.
 */
package app.shop.list

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.cart.summary.CartListView
import app.cart.summary.PaymentStatusView
import app.cart.summary.ProductCountView
import app.cart.summary.ProductHeaderView
import app.cart.summary.ToolbarView
import app.cart.summary.createItemListView
import app.cart.summary.createPaymentStatusView
import app.cart.summary.createProductCountView
import app.cart.summary.createProductHeaderView
import app.cart.summary.createToolbarView
import app.charity.model.ShopCartsResponse
import app.shop.list.ShopItemModel.EmptyModel
import app.shop.list.ShopItemModel.ListItemModel
import app.shop.list.ShopItemModel.ProductCheckModel
import app.shop.list.ShopItemModel.ProductModel
import app.shop.list.ShopItemModel.ResultModel
import app.shop.list.ShopItemModel.SpaceModel
import app.shop.list.ShopItemModel.TitleIconModel
import ir.mimelin.android.R
import ir.mimelin.android.widget.ChangeProductCount
import java.util.ArrayList

class PurchaseOrderDetailsAdapter(
    val onNumberChangeListener: (String, Boolean, ChangeProductCount?) -> Unit
) : RecyclerView.Adapter<BaseItemViewHolder<ShopItemModel, View>>() {
    private var items: ArrayList<ShopItemModel> = ArrayList()

    /**
     * Catches any exception from the lookup and returns null instead of throwing. With three
     * items, getItem(3) or getItem(-1) both give null.
     */
    fun getItem(position: Int): ShopItemModel?{
        return try {
            items[position]
        }catch (ex: Exception){
            null
        }
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder<ShopItemModel, View>, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Each holder is typed to its own model subtype, and this cast widens it to the adapter's
     * type. As a result, the item bound at a position must really be the subtype its view type
     * maps to.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseItemViewHolder<ShopItemModel, View> {
        // viewType is the value getItemViewType read from the item. Each branch compares it with
        // the type id of one model class, so a model's type field must equal that id to get its
        // matching holder.
        return when (viewType) {
            ListItemModel.getTypeId() -> SummaryViewHolder(parent.context.createItemListView())
            TitleIconModel.getTypeId() -> ProductCardViewHolder(parent.context.createToolbarView())
            EmptyModel.type -> DividerViewHolder(View(parent.context))
            ShopItemModel.SpaceModel.getTypeId() -> MarginViewHolder(View(parent.context))
            ShopItemModel.ProductModel.getTypeId() -> ChangeCountViewHolder(parent.context.createProductCountView())
            ShopItemModel.ProductCheckModel.getTypeId() -> PriceSummaryViewHolder(parent.context.createProductHeaderView())
            ShopItemModel.ResultModel.getTypeId() -> InfoViewHolder(parent.context.createPaymentStatusView())
            // Unknown view types fall back to an empty spacer
            else -> MarginViewHolder(View(parent.context))
        } as BaseItemViewHolder<ShopItemModel, View>
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(data: ArrayList<ShopItemModel>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws for a position outside the list, unlike getItem.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    inner class SummaryViewHolder(private val binding: CartListView) :
        BaseItemViewHolder<ListItemModel, View>(binding.root) {
        override fun bind(data: ListItemModel) {
            binding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            binding.setItems(data.data)
        }
    }

    inner class ProductCardViewHolder(private val binding: ToolbarView) :
        BaseItemViewHolder<TitleIconModel, View>(binding.root) {
        override fun bind(data: TitleIconModel) {
            binding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            binding.setTitleAndIcon(data.title, data.titleIcon, data.iconColorRes)
        }
    }

    inner class DividerViewHolder(private val view: View) :
        BaseItemViewHolder<EmptyModel, View>(view) {
        override fun bind(data: EmptyModel) {

            // Nothing here reads data, so every EmptyModel row looks the same: a grey dashed
            // rectangle stroke on a view 1dp tall.
            val shape = RectShape()
            val shapeDrawable = ShapeDrawable(shape)
            val paint = shapeDrawable.paint
            paint.color = Color.parseColor("#D9D9D9")
            paint.style = Paint.Style.STROKE
            // The intervals give 4dp dashes with 5dp gaps, starting at phase 0. At density 2.0
            // this is 8px on and 10px off.
            paint.pathEffect = DashPathEffect(
                floatArrayOf(
                    4f * view.context.resources.displayMetrics.density,
                    5f * view.context.resources.displayMetrics.density
                ), 0f)
            view.background = shapeDrawable
            // Pixel sizes are truncated by toInt. At density 1.5 the height is 1px (1.5 to 1) and
            // the side margins are 24px.
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                (1 * view.context.resources.displayMetrics.density).toInt(),
            )

            layoutParams.setMargins(
                (16f * view.context.resources.displayMetrics.density).toInt(),
                0,
                (16f * view.context.resources.displayMetrics.density).toInt(),
                0
            )
            view.layoutParams = layoutParams
        }
    }

    inner class MarginViewHolder(private val view: View) :
        BaseItemViewHolder<SpaceModel, View>(view) {
        override fun bind(data: SpaceModel) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            // data.space goes straight in as a top margin in pixels, with no density scaling. An
            // empty View with WRAP_CONTENT height measures to zero, so a space of 24 yields a 24px
            // gap.
            layoutParams.setMargins(0, data.space, 0, 0)
            view.layoutParams = layoutParams
        }
    }

    inner class ChangeCountViewHolder(private val binding: ProductCountView) :
        BaseItemViewHolder<ProductModel, View>(binding.root) {
        override fun bind(data: ProductModel) {
            // -1 is the value of MATCH_PARENT.
            binding.root.layoutParams =
                FrameLayout.LayoutParams(-1, FrameLayout.LayoutParams.WRAP_CONTENT)
            binding.bind(data, data.isLastProduct)
            // The listener is reassigned on every bind, so a recycled row always reports to this
            // adapter's onNumberChangeListener.
            binding.setOnCountChange(onNumberChangeListener)
        }
    }

    inner class PriceSummaryViewHolder(val binding: ProductHeaderView) :
        BaseItemViewHolder<ProductCheckModel, View>(binding.root) {
        override fun bind(data: ProductCheckModel) {
            // The header's labels, icon and colours are fixed resources; only the price breakdown
            // below depends on the model.
            binding.setHeader(
                R.string.label_delivery_invoice_detail,
                R.drawable.ic_invoice,
                R.color.iconColorInverse,
                R.color.bg_light_blue,
                R.string.label_payment,
                R.string.appTextColor
            )
            val invoice = data.data
            val shippingCost = invoice.totalShippingCost
            val payPrice = invoice.totalPayedPriceRial
            val discount = invoice.totalDiscountRial
            val packPrice = invoice.totalPackPriceRial


            // PreInvoice is built positionally from the invoice totals in the order paid price,
            // discount, pack price, shipping cost, so swapping arguments silently mislabels
            // amounts.
            binding.bind(
                ShopCartsResponse.PreInvoice(
                    payPrice, discount, packPrice, shippingCost
                )
            )
            binding.root.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
        }
    }

    inner class InfoViewHolder(private val binding: PaymentStatusView) :
        BaseItemViewHolder<ResultModel, View>(binding.root) {
        override fun bind(data: ResultModel) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            // 16dp side margins with no vertical margin, converted with density and truncated the
            // same way as the divider's.
            layoutParams.setMargins(
                (16f * binding.root.context.resources.displayMetrics.density).toInt(),
                0,
                (16f * binding.root.context.resources.displayMetrics.density).toInt(),
                0
            )
            binding.root.layoutParams = layoutParams
            binding.showStatus(data.title, data.icon, data.isSuccessfulPayment)
        }
    }
}
