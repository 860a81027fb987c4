/*
 * Binds a shop banner row: a full-width row, a shimmer frame with a fixed aspect ratio, then a
 * deferred image load. Every bind rebuilds the layout params of the container, the shimmer frame
 * and its ImageView. It then posts loadBannerImage, which runs a shimmer placeholder for an empty
 * URL, or otherwise stops the shimmer and loads the URL.
 */
package app.shop.list

import android.os.Build
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.charity.model.ShopType
import app.flight.model.LayoutParamsFactory
import app.util.loadRoundedImage
import app.util.setRoundedBackground
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import ir.mimelin.android.R
import android.view.ViewGroup

class BannerViewHolder(
    val container: ConstraintLayout,
    val productType: ShopType
) : BaseViewHolder<ShopItem.UrlItem>(container) {

    companion object {

        /**
         * Only a non-null empty URL starts the placeholder. A null item or a null URL falls to the
         * else branch, which stops the shimmer without loading anything.
         */
        fun loadBannerImage(item: ShopItem.UrlItem?, iv: ImageView, shimmer: ShimmerFrameLayout) {
            if (item?.url?.isEmpty() == true) {
                iv.setRoundedBackground(0)
                // The shimmer uses the two shimmer colors, base alpha 0.7 under a full-alpha
                // highlight, a 50 ms sweep and auto-start.
                shimmer.setShimmer(Shimmer.ColorHighlightBuilder()
                                 .setHighlightColor(ContextCompat.getColor(iv.context, R.color.colorShimmer))
                                 .setBaseColor(ContextCompat.getColor(iv.context, R.color.shimmer_background_gradient))
                                 .setAutoStart(true)
                                 .setDuration(50L)
                                 .setBaseAlpha(0.7f)
                                 .setHighlightAlpha(1f)
                                 .build())
                shimmer.startShimmer()
            } else {
                shimmer.stopShimmer()
                shimmer.hideShimmer()
                item?.url?.let { iv.loadRoundedImage(it) }
            }
        }
    }

    override fun bind(data: ShopItem.UrlItem?, position: Int) {

        container.layoutParams = LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Expects the shimmer as the container's first child and the ImageView as the shimmer's
        // first child. first() throws on an empty group, and the casts throw when a child has
        // another type.
        val shimmer = container.children.first() as ShimmerFrameLayout
        val iv = shimmer.children.first() as ImageView
        ConstraintLayout.LayoutParams(0, 0).apply {
            val start = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginStart
            } else {
                leftMargin
            }
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginStart = start
            } else {
                leftMargin = start
            }
            val end = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginEnd
            } else {
                rightMargin
            }
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                marginEnd = end
            } else {
                rightMargin = end
            }
            val top = topMargin
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = top
            val bottom = bottomMargin
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            bottomMargin = bottom
            // With zero size and both edges tied to the parent, the width fills the row and the
            // height follows this width:height ratio. At 1080 px wide, a brand banner is 606 px
            // tall and other banners are about 608 px.
            dimensionRatio = when (productType) {
                ShopType.BRAND -> "360:202"
                else -> "16:9"
            }
        }.also { layoutParams ->
            shimmer.layoutParams = layoutParams
        }
        iv.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        iv.adjustViewBounds = true
        // FIT_XY stretches the image to fill the ratio-sized frame, whatever the image's own
        // proportions.
        iv.scaleType = ImageView.ScaleType.FIT_XY

        // The load runs on a later main-thread message, not inside bind.
        container.post {
            loadBannerImage(data, iv, shimmer)
        }

    }
}
