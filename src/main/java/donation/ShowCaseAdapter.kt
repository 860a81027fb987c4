/*
 * Shows donation showcase rows in a RecyclerView and picks a view holder from each item's view
 * type. Profit, income and subscription items each get a selectable address card. Dividers get a
 * FrameLayout that holds a dashed line. replaceItems swaps the whole backing list and redraws it.
 * The RecyclerView then asks for a type, creates a holder for that type and binds the item. A tap
 * on a card's select button is passed to onItemClick, which the caller assigns.
 */
package donation

import app.address.AddressDetailsView
import app.address.createSelectableAddressView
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
import ir.mimelin.android.R
import app.util.dp
import app.util.matchParent
import app.util.strokeColor
import app.util.wrapContent
import splitties.views.dsl.core.view
import app.util.priceFormatted
import app.util.string

class ShowCaseAdapter :
    RecyclerView.Adapter<ShowCaseViewHolder<ShowCaseItem, View>>() {
    /**
     * Backing list that is changed only by replaceItems; each position maps directly to one row.
     */
    private val dataList: ArrayList<ShowCaseItem> = arrayListOf()
    /**
     * Read when the button is tapped, not when the row is bound, so it can be assigned after
     * binding; while it is null, taps do nothing.
     */
    var onItemClick: ((item: ShowCaseItem) -> Unit)? = null
    override fun getItemCount(): Int = dataList.size

    /**
     * The type code comes from the item itself, so a SubscriptionItem gives 3 and is routed to
     * SubscriptionViewHolder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = dataList[position].viewType

    override fun onBindViewHolder(holder: ShowCaseViewHolder<ShowCaseItem, View>, position: Int) {
        holder.bind(dataList[position])
    }

    /**
     * Each holder receives only items whose viewType chose it, which keeps the cast to the shared
     * holder type consistent when bind is called; an unknown code falls back to a divider holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShowCaseViewHolder<ShowCaseItem, View> =
        when (viewType) {
            ShowCaseItem.ProfitDonationItem.VIEW_TYPE ->
                ProfitDonationViewHolder(
                    parent.context.createSelectableAddressView(
                        isForList = true
                    )
                )
            ShowCaseItem.IncomeDonationItem.VIEW_TYPE ->
                IncomeDonationViewHolder(
                    parent.context.createSelectableAddressView(
                        isForList = true
                    )
                )
            ShowCaseItem.SubscriptionItem.VIEW_TYPE ->
                SubscriptionViewHolder(
                    parent.context.createSelectableAddressView(
                        isForList = true
                    )
                )
            // DividerItem is an object, so its code, 4, is read from the instance rather than a
            // constant.
            ShowCaseItem.DividerItem.viewType ->
                DividerViewHolder(item = FrameLayout(parent.context))
            else ->
                DividerViewHolder(item = FrameLayout(parent.context))
        } as ShowCaseViewHolder<ShowCaseItem, View>

    /**
     * Inner so its click listener can reach the adapter's onItemClick.
     */
    inner class ProfitDonationViewHolder(
        val item: AddressDetailsView
    ) : ShowCaseViewHolder<ShowCaseItem.ProfitDonationItem, View>(item.root) {
        override fun bind(data: ShowCaseItem.ProfitDonationItem) {
            // Layout params are set again on every bind: full width, 16dp side margins and 8dp top
            // and bottom margins.
            item.root.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                setMargins(item.dp(16), item.dp(8), item.dp(16), item.dp(8))
            }
            // Text is shown only when a title exists, and the icon loads only when both the title
            // and the icon are present.
            data.data.title?.let { address ->
                item.showAddress(address, item.ctx.getString(2131952711), "", "", "")
                data.data.icon?.let { icon -> item.loadIcon(icon) }
            }
            // The listener is replaced on every bind so a recycled view reports the item it
            // currently shows.
            item.selectButton.setOnClickListener {
                this@ShowCaseAdapter.onItemClick?.invoke(data)
            }
            // The outline and the icon tint use the same color resource.
            item.selectButton.apply {
                strokeColor(2131099918)
                setIconTintResource(2131099918)
            }
        }
    }

    /**
     * Same binding as the profit card, except that it uses a different label string.
     */
    inner class IncomeDonationViewHolder(
        val item: AddressDetailsView
    ) : ShowCaseViewHolder<ShowCaseItem.IncomeDonationItem,  View>(item.root) {
        override fun bind(data: ShowCaseItem.IncomeDonationItem) {
            item.root.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                setMargins(item.dp(16), item.dp(8), item.dp(16), item.dp(8))
            }
            data.data.title?.let { address ->
                item.showAddress(address, item.ctx.getString(2131952710), "", "", "")
                data.data.icon?.let { icon -> item.loadIcon(icon) }
            }
            item.selectButton.setOnClickListener {
                this@ShowCaseAdapter.onItemClick?.invoke(data)
            }
            item.selectButton.apply {
                strokeColor(2131099918)
                setIconTintResource(2131099918)
            }
        }

    }

    inner class SubscriptionViewHolder(
        val item: AddressDetailsView
    ) : ShowCaseViewHolder<ShowCaseItem.SubscriptionItem,  View>(item.root) {
        /**
         * Uses 16dp margins on all four sides, unlike the donation cards, which use 8dp above and
         * below.
         */
        override fun bind(data: ShowCaseItem.SubscriptionItem) {
            item.root.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
                setMargins(item.dp(16), item.dp(16), item.dp(16), item.dp(16))
            }
            // Text appears only when the transaction, its charity title and priceRial are all
            // non-null.
            data.data.transaction?.let { transaction ->
                transaction.charity?.title?.let { title ->

                    data.data.run period@{
                        this@period.priceRial?.let { price ->
                            val priceTo = price.toInt().div(10).toLong().priceFormatted
                            // A period of 1, 7 or 30 picks its own label, and any other value uses
                            // the fallback string.
                            val periodTitle = when (this@period.period) {
                                1 -> item.root.context.getString(2131952024)
                                7 -> item.root.context.getString(2131953318)
                                30 -> item.root.string(R.string.month)
                                else -> item.root.string(2131952819)
                            }
                            // The formatted period-and-price line goes in the province slot, and
                            // the remaining fields are left empty.
                            item.showAddress(
                                title = title,
                                province = item.ctx.getString(2131952921, periodTitle, priceTo),
                                city = "",
                                address = "",
                                postalCode = ""
                            )
                        }
                    }
                }
            }
            // The icon does not depend on the price check, so a subscription with no price still
            // shows its charity icon.
            data.data.transaction?.let { transaction ->
                transaction.charity?.icon?.let { icon ->
                    item.loadIcon(icon)
                }
            }
            // Unlike the donation cards, this one does not restyle the button's stroke or icon
            // tint.
            item.selectButton.setOnClickListener {
                this@ShowCaseAdapter.onItemClick?.invoke(data)
            }
        }
    }

    /**
     * Not inner, because it needs no adapter state.
     */
    class DividerViewHolder(val item: FrameLayout) :
        ShowCaseViewHolder<ShowCaseItem.DividerItem, View>(item) {
        override fun bind(data: ShowCaseItem.DividerItem) {
            // Dashed one-pixel-high line across the full width
            item.removeAllViews()
            // The line is full width and one dp high, converted to pixels and truncated, so
            // density 2.75 gives 2px.
            item.addView(
                item.context.view<View> {
                    val shape = RectShape()
                    val shapeDrawable = ShapeDrawable(shape)
                    shapeDrawable.paint.style = Paint.Style.STROKE
                    shapeDrawable.paint.color = Color.parseColor("#D9D9D9")
                    // The pattern is a 4dp dash and a 5dp gap, scaled by density, so density 2
                    // gives 8px dashes and 10px gaps.
                    shapeDrawable.paint.pathEffect =
                        DashPathEffect(floatArrayOf(4f * context.resources.displayMetrics.density, 5f * context.resources.displayMetrics.density), 0f)
                    background = shapeDrawable
                },
                FrameLayout.LayoutParams(
                    matchParent,
                    (1 * item.context.resources.displayMetrics.density).toInt()
                ).apply {
                    gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                }
            )
        }


    }

    /**
     * Copies the references into the adapter's own list, so later edits to the passed list do not
     * show until this is called again; every row is then redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(data: ArrayList<ShowCaseItem>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

}
