/*
 * Builds one store's screen in code, inside a scroll view. From top to bottom it holds a fixed
 * instruction label, a header with the store icon, category and title, a row of two DonationCards,
 * a dashed divider, and a third card below. Every view is created once as a field and placed into
 * root during construction, so bind only swaps text and image on those same views. bind fills just
 * the header from a Store and leaves the three cards to whoever uses the exposed members. The
 * layout is forced right-to-left, so start margins and start constraints fall on the right side.
 */
package app.cart.summary

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.util.FontUtils
import app.util.loadImage
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Store
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.startMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.core.wrapInScrollView
import splitties.views.existingOrNewId

class StoreItemViewImpl(override val ctx: Context) : StoreItemView {

    private val label = textView {
        text = ctx.getString(R.string.instruction)
        textSize = 9f
        typeface = FontUtils.regular(ctx)
        textColor = Color.parseColor("#5F5F5F")
        backgroundResource = R.drawable.bg_round_gray_96_48
        gravity = Gravity.CENTER_VERTICAL
        // Sets 10dp left and right padding while keeping the drawable's own top and bottom
        // padding. These are physical sides, so they are unaffected by the RTL direction.
        ctx.dip(10).let { setPadding(it, paddingTop, it, paddingBottom) }
    }
    private val icon = imageView()
    private val title = textView {
        textSize = 12f
        typeface = FontUtils.bold(ctx)
        setTextColor(color(R.color.colorTextPrimary))
    }
    private val category = textView {
        textSize = 10f
        typeface = FontUtils.regular(ctx)
        setTextColor(color(R.color.colorTextSecondary))
    }
    private val iconContainer = frameLayout {
        backgroundResource = R.drawable.bg_shop_icon
        // A 35dp icon centred in the 50dp container set below leaves 7.5dp of background showing
        // on each side.
        add(icon, lParams(dip(35), dip(35)) {
            gravity = Gravity.CENTER
        })
    }

    /**
     * These cards must be declared above root, because property initializers run in declaration
     * order and root's block adds their roots. If root came first, these fields would still be
     * unset when it is built. The declaration order here does not affect placement: primary and
     * tertiary share the row, and secondary sits full width below.
     */
    override val tertiaryBinding = createDonationCard(ctx)
    override val primaryBinding = createDonationCard(ctx)
    override val secondaryBinding = createDonationCard(ctx)

    private val divider = view<View> {
        background = ShapeDrawable(RectShape()).apply {
            paint.color = Color.parseColor("#D9D9D9")
            paint.style = Paint.Style.STROKE
            // The outline of the rectangle is stroked in dashes 4dp long with 5dp gaps. Because
            // the view is only 1dp tall where it is added, that outline reads as a single dashed
            // line.
            paint.pathEffect = DashPathEffect(floatArrayOf(dip(4f), dip(5f)), 0f)
        }
    }

    override val root = verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        backgroundColorResource = R.color.white

        // Label at the top (fixed resource)
        add(
            label,
            lParams(matchParent, ctx.dip(80)) {
                topMargin = dip(12)
                horizontalMargin = dip(16)
            }
        )

        // Header row (icon + title + category)
        add(
            constraintLayout {
                // icon
                add(
                    iconContainer, lParams(dip(50), dip(50)) {
                        topToTop = PARENT_ID
                        startToStart = PARENT_ID
                        startMargin = dip(16)
                    }
                )

                add(category, lParams(wrapContent, wrapContent) {
                    topToTop = PARENT_ID
                    // existingOrNewId gives iconContainer an id if it lacks one, so the constraint
                    // has something to point at. In RTL, startToEnd places the category to the
                    // left of the icon.
                    startToEnd = iconContainer.existingOrNewId
                    startMargin = dip(18)
                })
                add(title, lParams(wrapContent, wrapContent) {
                    topMargin = dip(6)
                    // The title is stacked 6dp below the category and shares its 18dp offset from
                    // the icon, so the two stay aligned.
                    topToBottom = category.existingOrNewId
                    startToEnd = iconContainer.existingOrNewId
                    startMargin = dip(18)
                })
            },
            lParams(matchParent, wrapContent) {
                topMargin = dip(20)
            }
        )

        // Two donation cards row
        add(
            horizontalLayout {
                add(
                    primaryBinding.root,
                    lParams(0, dip(196)) {
                        weight = 1f
                    }
                )
                add(
                    tertiaryBinding.root,
                    lParams(0, dip(196)) {
                        weight = 1f
                        startMargin = dip(20)
                    }
                )
            },
            lParams(matchParent, wrapContent) {
                horizontalMargin = dip(24)
                topMargin = dip(30)
            }
        )

        add(
            divider,
            lParams(matchParent, dip(1)) {
                topMargin = dip(16)
            }
        )

        add(
            secondaryBinding.root,
            lParams(matchParent, dip(146)) {
                topMargin = dip(16)
                horizontalMargin = dip(24)
            }
        )
    }.wrapInScrollView {
        setPadding(paddingLeft, paddingTop, paddingRight, dip(24))
        setClipToPadding(false)
    }

    override fun bind(data: Store) {
        // 1- shop info ---------------------------------------------------
        title.text = data.title
        // A null icon clears any image left from a previous bind.
        data.icon.let { if (it != null) icon.loadImage(it) else icon.setImageDrawable(null) }
        // A null category writes an empty string, so text from an earlier bind does not linger.
        category.text = data.persianCategory ?: ""

    }
}
