/*
 * Builds the card behind DetailsView: a rounded row with a chevron on the left, a title stacked
 * over a size caption in the middle, and a document icon on the right. The three interface views
 * and the chevron are declared lazy. However, root is built during construction and reads all
 * four, so every child exists once the object does. DetailsView.bindTitleAndSize later writes into
 * titleView and sizeView.
 */
package app.ui.layout

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ir.mimelin.android.R
import app.util.FontUtils
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToEndOf
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.startToStartOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import app.util.backgroundResource

class DetailsViewImpl(override val ctx: Context) : DetailsView {

    override val iconView: ImageView by lazy {
        with(ctx) {
            imageView {
                setImageResource(R.drawable.ic_document_file)
                id = R.id.document_icon
            }
        }
    }

    override val sizeView: TextView by lazy {
        with(ctx) {
            textView {
                setTextColor(color(R.color.primary_text))
                // Alpha 0.54 draws the caption at 54% opacity over the same primary text color, so
                // it reads as secondary to the title.
                alpha = 0.54f
                typeface = FontUtils.getTypeface(context)
                textSize = 10f
            }
        }
    }

    override val titleView: TextView by lazy {
        with(ctx) {
            textView {
                setTextColor(color(R.color.primary_text))
                textSize = 12f
                typeface = FontUtils.getTypeface(context)
                // A single line keeps a long title from making the card taller.
                setSingleLine()
            }
        }
    }

    val chevronView: ImageView by lazy {
        with(ctx) {
            imageView {
                setImageResource(R.drawable.ic_keyboard_arrow_right_black_24)
            }
        }
    }

    override val root: ConstraintLayout = constraintLayout {
        backgroundResource = R.drawable.round_corner_button_bg
        // Forcing LTR makes start mean left in every locale, so the chevron always stays on the
        // left.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Constraining both top and bottom to the parent centers the 32 dp chevron vertically.
        add(chevronView, lParams(dip(32), dip(32)) {
            topOfParent()
            bottomOfParent()
            startOfParent(dip(16))
        })
        add(titleView, lParams {
            // Width 0 means match constraint: the title stretches from 8 dp past the chevron to 8
            // dp before the icon.
            width = 0
            height = wrapContent
            startToEndOf(chevronView, dip(8))
            topToTopOf(chevronView)
            endToStartOf(iconView, dip(8))
            // Title bottom to size top, together with size top to title bottom, forms a vertical
            // chain. That chain shares the space between the chevron's top and the parent's
            // bottom.
            bottomToTopOf(sizeView)
        })
        add(sizeView, lParams {
            width = 0
            height = wrapContent
            // The size caption copies the title's horizontal bounds, so both texts start and end
            // at the same x positions.
            startToStartOf(titleView)
            endToEndOf(titleView)
            topToBottomOf(titleView, dip(2))
            bottomOfParent()
        })
        add(iconView, lParams {
            width = dip(32)
            height = dip(32)
            // Padding is applied to the card layout itself
            setPadding(dip(4), dip(4), dip(4), dip(4))
            // The icon is placed 20 dp from the right edge and centered vertically, like the
            // chevron.
            endOfParent(dip(20))
            topOfParent()
            bottomOfParent()
        })
    }


}
