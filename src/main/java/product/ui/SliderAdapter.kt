/*
 * Strip of Element thumbnails, where each row is a 70 dp square card whose stroke colour marks the
 * selected item. A card image comes from a URL through Coil or from a drawable resource, or the
 * card is left without one. Tapping a card reports the element, makes it the only selected one and
 * rebinds every row. Each holder keeps its pending image request, so a recycled holder cancels the
 * old load before starting a new one.
 */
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
import coil.imageLoader
import coil.request.ImageRequest
import app.util.ResourceUtils
import app.util.hide
import app.util.resolveColor
import app.util.setRoundedBackground

class SliderAdapter( sliders: MutableList<Element>, val itemClickListener: ((Element) -> Unit)? )
    : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    /**
     * Holds the same list object the caller passed in, so changes made through addItem and
     * selection changes on click are visible to the caller.
     */
    var items = sliders

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val slider = items[position]
        holder.view.apply {
            // Card size and margins are given in dp and converted to pixels; at density 2 this
            // gives a 140 px square, a 24 px end margin and 8 px top and bottom margins.
            val params = FrameLayout.LayoutParams(
                (context.resources.displayMetrics.density * 70).toInt(),
                (70 * context.resources.displayMetrics.density).toInt()
            ).apply {
                // unspecified gravity
                gravity = -1
                val endMargin = (12 * context.resources.displayMetrics.density).toInt()
                // marginEnd needs API 17, so older versions fall back to rightMargin.
                if (Build.VERSION.SDK_INT >= 17) marginEnd = endMargin else rightMargin = endMargin
                topMargin = (context.resources.displayMetrics.density * 4).toInt()
                bottomMargin = (4 * context.resources.displayMetrics.density).toInt()
            }
            layoutParams = params
            imageView.setRoundedBackground()
            if (slider.selected)
                cardView.strokeColor = resolveColor(context, R.color.primary)
            else
                cardView.strokeColor = resolveColor(context, 2131099913)
            ivPlay.hide()
        }

        // The image URL is taken from image first, then from picture, and is empty otherwise. A
        // drawable resource is used only when there is no URL, with -1 meaning none.
        val image = slider.image?.url ?: slider.picture?.url ?: ""
        val resId = slider.image?.drawable ?: -1
        // Holders are recycled, so an unfinished load for the previous item is cancelled here;
        // otherwise it could finish into this reused view and show the wrong picture.
        holder.disposable?.dispose()
        holder.disposable = null
        when {
            image.isNotEmpty() -> {
                val request = ImageRequest.Builder(holder.view.context)
                    .data(image)
                    .target(SliderImageTarget(holder))
                    .build()
                holder.disposable = holder.view.context.imageLoader.enqueue(request)
            }
            resId != -1 -> {
                // Both non-URL cases stop the shimmer themselves, because only SliderImageTarget
                // stops it for URL loads.
                holder.view.hideShimmer()
                holder.view.imageView.background = null
                holder.view.imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        holder.view.context,
                        resId
                    )
                )
            }
            else -> {
                holder.view.hideShimmer()
            }
        }

        // The position is captured at bind time. The tapped card is stroked at once, every item's
        // selected flag is rewritten so only this position stays true, and a full rebind removes
        // the stroke from the other cards.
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
        // Appends at the end, so only the new last index is notified.
        notifyItemInserted(items.lastIndex)
    }

    fun addItems(sliders: List<Element>) {
        // Each element is appended and notified on its own, one insertion at a time.
        sliders.forEachIndexed { i, slider ->
            try {
                items.add(slider)
                notifyItemInserted(items.lastIndex)
            }catch (e: Exception){}
        }
    }

    class SliderViewHolder(val view: ImagesItemView) : RecyclerView.ViewHolder(view) {
        /**
         * The Coil request currently loading into this holder, or null when no request is pending.
         */
        var disposable: coil.request.Disposable? = null
    }

    /**
     * Coil target for URL loads. On success it stops the shimmer and hands the loaded drawable to
     * a second Coil request aimed at the image view. The item view must be a ShimmerFrameLayout,
     * otherwise the cast throws.
     */
    class SliderImageTarget(private val holder: SliderViewHolder) : coil.target.Target {
        override fun onSuccess(result: Drawable) {
            val shimmer = holder.itemView as ShimmerFrameLayout

            // stop shimmer effect
            shimmer.hideShimmer()
            val imageView = holder.view.imageView
            imageView.context.imageLoader
                .enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(result)
                        .target(imageView)
                        .build()
                )
        }

        /**
         * Nothing happens on error, so a failed load leaves the shimmer running.
         */
        override fun onError(error: Drawable?) {}
        override fun onStart(placeholder: Drawable?) {}
    }

    /**
     * Uses a single view type, and each holder gets a new ImagesItemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder =
        SliderViewHolder(ImagesItemView(parent.context))

    override fun getItemCount(): Int = items.size
}
