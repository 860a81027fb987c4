package product.ui

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.ui.shop.fragments.product.ImagesItemView
import s.h_2
import app.util.ResourceUtils
import app.util.hide
import app.util.resolveColor
import app.util.setRoundedBackground

class SliderAdapter( sliders: MutableList<Element>, val itemClickListener: ((Element) -> Unit)? )
    : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    var items = sliders

    /**
     * notifyDataSetChanged is used in the click handler below.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val slider = items[position]
        holder.view.apply {
            // The item is 70dp square; at density 2.0 that is 140x140 px.
            val params = FrameLayout.LayoutParams(
                (context.resources.displayMetrics.density * 70).toInt(),
                (70 * context.resources.displayMetrics.density).toInt()
            ).apply {
                // unspecified gravity
                gravity = -1
                val endMargin = (12 * context.resources.displayMetrics.density).toInt()
                // marginEnd exists from API 17; older versions fall back to rightMargin, which is
                // the same side in left-to-right layouts.
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
                topMargin = (context.resources.displayMetrics.density * 4).toInt()
                bottomMargin = (4 * context.resources.displayMetrics.density).toInt()
            }
            layoutParams = params
            imageView.setRoundedBackground()
            // The stroke colour is set on every bind, so a recycled view never keeps a previous
            // row's selection.
            if (slider.selected)
                cardView.strokeColor = resolveColor(this, R.color.primary)
            else
                cardView.strokeColor = resolveColor(this, 2131099913)
            ivPlay.hide()
        }

        // A remote URL takes priority over a drawable resource; -1 means no resource, and with
        // neither the third branch runs.
        val image = slider.image?.url ?: ""
        val resId = slider.image?.drawable ?: -1
        when {
            image.isNotEmpty() -> {
                val request = h_2.a_2(holder.view.context)
                    .f(image)
                    .s(SliderImageTarget(holder))
                    .c()
                i.g_2.a(holder.view.context).b(request)
            }
            resId != -1 -> {
                holder.view.a()
                holder.view.imageView.background = null
                holder.view.imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        holder.view.context,
                        resId
                    )
                )
            }
            else -> {
                holder.view.a()
            }
        }

        // The click marks only this bind-time position as selected and redraws every row, so the
        // previous selection loses its stroke.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(slider)
            holder.view.cardView.strokeColor =
                ResourceUtils.getColor(holder.view.context, R.color.primary)
            items.forEachIndexed { i, _ -> items[i].selected = i == position }
            notifyDataSetChanged()
        }
    }

    fun addItem(item: Element) {
        items.add(item)
        // The item is appended, so after add its index is lastIndex.
        notifyItemInserted(items.lastIndex)
    }

    fun addItems(sliders: MutableList<Element>) {
        // Exceptions from each add or notify are swallowed, so later items are still added.
        sliders.forEachIndexed { i, slider ->
            try {
                items.add(slider)
                notifyItemInserted(i)
            }catch (e: Exception){}
        }
    }

    class SliderViewHolder(val view: ImagesItemView) : RecyclerView.ViewHolder(view)

    class SliderImageTarget(private val holder: SliderViewHolder) : u.a_2 {
        override fun b(result: Drawable) {
            // The cast throws ClassCastException if the item view is not a ShimmerFrameLayout.
            val shimmer = holder.itemView as ShimmerFrameLayout

            // stop shimmer effect
            shimmer.a()
            val imageView = holder.view.imageView
            i.a_2.a(imageView.context)
                .b(
                    h_2.a_2(imageView.context)
                        .f(result)
                        .r(imageView)
                        .c()
                )
        }

        /**
         * Errors and placeholders leave the view as it is.
         */
        override fun c(error: Drawable?) {}
        override fun d(placeholder: Drawable?) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder =
        SliderViewHolder(ImagesItemView(parent.context))

    override fun getItemCount(): Int = items.size
}
