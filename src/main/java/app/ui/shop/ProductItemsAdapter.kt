/*
 * Lists product specifications and up to two buttons in a RecyclerView, choosing each row by the
 * viewType carried on its ShopItem. Type 0 rows become a SpecificationViewHolder over a
 * SpecificationView. Type 1 and every other type get a frame holding a styled MaterialButton, with
 * an arrow or a cart icon. A button tap goes to onClickListener with the matching singleton item,
 * so the caller tells the two buttons apart by identity. The list given to the constructor is the
 * one the adapter changes.
 */
package app.ui.shop

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.shop.fragments.product.adapter.SpecificationView
import ir.mimelin.android.R as MaterialR

class ProductItemsAdapter(
    val items: ArrayList<ShopItem<*>>,
    private val onClickListener: (ShopItem<*>) -> Unit
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ShopItem<*>>) {
        // The list is emptied and announced as changed before the new entries go in, so the view
        // drops all old rows first.
        items.clear()
        notifyDataSetChanged()
        list.forEachIndexed { index, item ->
            items.add(item)
            // Each entry is announced as its own insertion at the index it now holds; for three
            // entries that is 0, then 1, then 2.
            notifyItemInserted(index)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Specification rows draw a divider unless they are the last entry, so with three entries
        // positions 0 and 1 get one and position 2 does not. The cast throws if a specification
        // holder is bound to another item type. Button rows always bind the fixed singleton,
        // whatever sits at that position.
        when (holder) {
            is SpecificationViewHolder -> holder.bind(
                data = items[position] as ShopItem.SpecificationItem,
                hasDivider = position != items.lastIndex
            )
            is PrimaryButtonViewHolder -> holder.bind(
                data = ShopItem.PrimaryButtonItem,
                hasDivider = true
            )
            is ActionButtonViewHolder -> holder.bind(
                data = ShopItem.ActionButtonItem,
                hasDivider = true
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> =
        when (viewType) {
            // getViewType returns nextViewType, which starts at 0 and is never changed within
            // ShopItem, so specification rows use type 0.
            ShopItem.SpecificationItem.getViewType() -> SpecificationViewHolder(SpecificationView(parent.context))
            ShopItem.PrimaryButtonItem.viewType -> {
                val frame = FrameLayout(parent.context)
                // The third argument is passed as the default style attribute, giving the button
                // its unelevated icon style before the settings below apply.
                val btn = MaterialButton(
                    frame.context,
                    null,
                    MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
                ).apply {
                    id = View.NO_ID
                    setIncludeFontPadding(false)
                    setIconTintResource(R.color.dark_primary)
                    setTypeface(ResourcesCompat.getFont(context, R.font.iransans_mobile))
                    setTextSize(14F)
                    setText(2131952586)
                    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    setTextColor(ContextCompat.getColor(context, R.color.dark_primary))
                    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    // 8dp is converted to pixels with the screen density; at density 2.0 the
                    // padding is 16px, and toInt drops any fraction.
                    iconPadding = (8 * context.resources.displayMetrics.density).toInt()
                    insetTop = 0
                    insetBottom = 0
                    setRippleColorResource(R.color.dark_primary_text)
                    setIconResource(R.drawable.ic_arrow)
                    // The corner radius and the height both come from the same dimension resource,
                    // read in pixels and truncated.
                    cornerRadius =
                        context.resources.getDimension(R.dimen.medium_padding).toInt()
                    height = context.resources.getDimension(R.dimen.medium_padding).toInt()
                    // The first matching state set wins: an enabled button takes secondary_color
                    // and a disabled one takes disable_button_state.
                    backgroundTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)
                        ),
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.secondary_color),
                            ContextCompat.getColor(context, R.color.disable_button_state)
                        )
                    )
                    iconTint = ContextCompat.getColorStateList(context, R.color.dark_primary)
                }
                frame.addView(
                    btn, FrameLayout.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                        gravity = Gravity.CENTER
                    })
                frame.id = View.NO_ID
                // The button is the frame's only child, which PrimaryButtonViewHolder.bind relies
                // on when it fetches the first child.
                PrimaryButtonViewHolder(frame) { onClickListener.invoke(ShopItem.PrimaryButtonItem) }
            }
            else -> {
                val frame = FrameLayout(parent.context)
                val btn = MaterialButton(
                    frame.context,
                    null,
                    MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
                ).apply {
                    id = View.NO_ID
                    setIncludeFontPadding(false)
                    setIconTintResource(R.color.dark_primary)
                    setTypeface(ResourcesCompat.getFont(context, R.font.iransans_mobile))
                    setTextSize(14F)
                    setText(2131952501)
                    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    setTextColor(ContextCompat.getColor(context, R.color.dark_primary))
                    iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                    iconPadding = (8 * context.resources.displayMetrics.density).toInt()
                    insetTop = 0
                    insetBottom = 0
                    setRippleColorResource(R.color.dark_primary_text)
                    setIconResource(R.drawable.ic_shopping_cart)
                    cornerRadius =
                        context.resources.getDimension(R.dimen.medium_padding).toInt()
                    height = context.resources.getDimension(R.dimen.medium_padding).toInt()
                    backgroundTintList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)
                        ),
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.secondary_color),
                            ContextCompat.getColor(context, R.color.disable_button_state)
                        )
                    )
                    iconTint = ContextCompat.getColorStateList(context, R.color.dark_primary)
                }
                frame.addView(
                    btn, FrameLayout.LayoutParams(
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                        gravity = Gravity.CENTER
                    })
                frame.id = View.NO_ID
                // The click reports ActionButtonItem, the object whose type 2 leads to this
                // branch.
                ActionButtonViewHolder(frame) { onClickListener.invoke(ShopItem.ActionButtonItem) }
            }
        }

    override fun getItemCount(): Int = items.size

    /**
     * The item's own viewType decides which branch onCreateViewHolder takes.
     */
    override fun getItemViewType(position: Int): Int = items[position].viewType
}
