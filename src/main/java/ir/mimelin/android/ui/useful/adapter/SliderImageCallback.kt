/*
 * Receives the result of a slide's image request in SliderAdapter and fits the row to it. It stops
 * the shimmer, shows the play icon for playable elements and sets the image view's ratio to the
 * image's width:height. It then hands the drawable to the image view through the app's Coil
 * loader.
 */
package ir.mimelin.android.ui.useful.adapter

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import app.util.show
import ir.mimelin.android.data.model.api.element.Element

class SliderImageCallback(
    private val holder: SliderAdapter.SliderViewHolder,
    private val element: Element?
) : Target {

    override fun onSuccess(result: Drawable) {
        holder.view.imageView.background = null

        (holder.itemView as ShimmerFrameLayout).hideShimmer()

        if (element != null && element.isPlayable()) {
            holder.view.ivPlay.show()
        }

        // Match the image view's aspect ratio to the loaded image.
        val dimensionRatio =
            (holder.view.imageView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
        val ratioExpected = "${result.intrinsicWidth}:${result.intrinsicHeight}"
        // The layout changes only when the ratio differs; for example, a 1200 by 675 image gives
        // "1200:675".
        if (dimensionRatio != ratioExpected)
            holder.view.imageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                val ratioExpected = "${result.intrinsicWidth}:${result.intrinsicHeight}"
                this.dimensionRatio = ratioExpected
            }

        val imageView = holder.view.imageView
        Coil.imageLoader(imageView.context).enqueue(
            ImageRequest.Builder(imageView.context)
                .data(result)
                .target(imageView)
                .build()
        )
    }

    /**
     * Nothing happens on error or start, so a failed load leaves the shimmer running.
     */
    override fun onError(error: Drawable?) {}

    override fun onStart(placeholder: Drawable?) {}
}
