/*
 * A square product image inside an outlined, rounded card, wrapped in a shimmer container. A play
 * icon is centered over the image and starts hidden. Callers fill imageView and set ivPlay visible
 * as needed, since this class only builds the layout.
 */
package ir.mimelin.android.ui.shop.fragments.product

import android.content.Context
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.view.isVisible
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import org.jetbrains.anko.imageResource
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.view
import app.util.resolveColor

class ImagesItemView(context: Context) : ShimmerFrameLayout(context) {


    /**
     * No image is set here; the content comes from whoever binds this item.
     */
    val imageView = view<ImageView>()
    val ivPlay = view<ImageView> {

        imageResource = R.drawable.ic_play_circle_outline
        isVisible = false
    }

    val cardView = view<MaterialCardView> {

        strokeWidth = dip(1)
        strokeColor = resolveColor(R.color.gallery)
        radius = dp(7)
        addView(constraintLayout {

            addView(imageView, lParams(matchParent, matchParent) {
                dimensionRatio = "1:1"
                // These are raw pixels, not dip, so the image spills 4px past each edge of the
                // card and gets clipped behind its rounded outline.
                leftMargin = -4
                topMargin = -4
                rightMargin = -4
                bottomMargin = -4
            })

            // Constraining all four sides to the parent centers the 18dp icon over the image.
            addView(ivPlay, lParams(dip(18), dip(18)) {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            })

        }, lParams(matchParent, matchParent))
    }

    init {
        // The card fills the shimmer frame, so any shimmer effect covers the whole tile.
        addView(cardView, lParams(matchParent, matchParent))
    }
}
