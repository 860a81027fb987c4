/*
 * Shows elements as image slides, each row an ItemView whose shimmer runs until its image is
 * ready. Binding picks a remote url or a local drawable. A url goes through a Coil request whose
 * target, SliderImageCallback, stops the shimmer and sizes the image, while a drawable is set at
 * once. With hasAutoScroll the count is unbounded and positions wrap around the list. The add and
 * clear methods change that list and then notify the RecyclerView.
 */
package ir.mimelin.android.ui.useful.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import com.facebook.shimmer.ShimmerFrameLayout
import app.util.hide
import app.util.setRoundedBackgroundOptional
import layout.LayoutHelper
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import splitties.views.dsl.constraintlayout.centerInParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.wrapContent
import splitties.views.imageResource

class SliderAdapter(
    private val sliders: MutableList<Element>,
    var itemClickListener: ((Element) -> Unit)?,
    val hasAutoScroll: Boolean = false,
    var sliderClickListener: ((List<Element>, currentPosition: Int) -> Unit)? = null,
) : RecyclerView.Adapter<SliderAdapter.SliderViewHolder>() {

    fun addItem(item: Element) {
        sliders.add(item)
        notifyItemInserted(sliders.lastIndex)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(sliders: List<Element>) {
        this.sliders.addAll(sliders)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        // After clearing, a bind only resets the row, since onBindViewHolder returns before
        // reading an item from an empty list.
        sliders.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SliderViewHolder(ItemView(parent.context))

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val container = holder.view
        // These resets run before the empty check, so even with no slides a recycled row gets its
        // size restored and its play icon hidden.
        container.layoutParams =
            LayoutHelper.createFrame(
                LayoutHelper.defaultSize()
                , LayoutHelper.defaultSize()
                , Gravity.CENTER
            )

        val mainImage = holder.view.imageView

        mainImage.setRoundedBackgroundOptional()

        container.ivPlay.hide()

        if (sliders.isEmpty()) return

        // Positions wrap around the list so auto-scroll can run endlessly.
        val item = sliders[position % sliders.size]

        // An empty url and a drawable of -1 both mean "none". A url takes priority over a local
        // drawable.
        // A product's photos come as the element's picture.
        val url: String = item?.image()?.url ?: item?.picture?.url ?: ""
        val drawable = item?.image()?.drawable ?: -1
        // Cancels any load still running for this holder, so a slow request for an earlier
        // position cannot land in a row that now shows another slide.
        holder.disposable?.dispose()
        holder.disposable = null
        // Only this branch leaves the shimmer running; SliderImageCallback stops it when the image
        // arrives.
        if (url.isNotEmpty()) {
            val request = ImageRequest.Builder(holder.view.context)
                .data(url)
                .target(SliderImageCallback(holder, item))
                .build()
            holder.disposable = ImageLoader(holder.view.imageView.context).enqueue(request)
        } else if (drawable != -1) {
            holder.view.hideShimmer()
            holder.view.imageView.background = null
            holder.view.imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.view.context,
                    drawable
                ),
            )
        } else {
            holder.view.hideShimmer()
        }
        // sliderClickListener gets the whole list and the position passed to this bind, not the
        // wrapped index.
        holder.itemView.setOnClickListener {
            item?.let {
                itemClickListener?.invoke(item)
                sliderClickListener?.invoke(sliders, position)
            }
        }

    }

    /**
     * Example: with auto-scroll and 3 slides, position 7 shows index 7 % 3 = 1.
     */
    override fun getItemCount() = if (hasAutoScroll) Int.MAX_VALUE else sliders.size

    inner class SliderViewHolder(val view: ItemView) : RecyclerView.ViewHolder(view) {
        /**
         * Handle of this row's pending image request, disposed and replaced on every bind.
         */
        var disposable: coil.request.Disposable? = null
    }

    /**
     * A shimmer frame holding a constraint layout with two views. The slide image keeps a 16:9
     * ratio until SliderImageCallback resets it, and a play icon sits centred over it, hidden
     * until the callback shows it for playable elements.
     */
    class ItemView(context: Context) : ShimmerFrameLayout(context) {
        val imageView: ImageView = context.imageView {
            adjustViewBounds = true
        }
        val ivPlay: ImageView = context.imageView {
            imageResource = R.drawable.shape_oval_black_trans60
            visibility = View.GONE
        }

        init {
            imageView.adjustViewBounds = true
            add(constraintLayout {
                add(imageView, lParams(matchParent, matchParent) {
                    dimensionRatio = "16:9"
                })
                add(ivPlay, lParams(wrapContent, wrapContent) {
                    centerInParent()
                })
            }, lParams(matchParent, matchParent))
        }
    }
}
