/*
 * Builds one category tile: a flat, unrounded card holding a right-to-left row with a weighted
 * column and an optional divider. The column shows a 24dp icon loaded from imageUrl above a
 * single-line title. createCategoryView only passes the context and click callback to the
 * CharityCategoryView factory, which returns the row these tiles are placed in.
 */
package app.charity.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.charity.model.Category
import app.ui.extensions.setCenterAlignment
import app.util.ViewExtensions
import colors.ColorResolver
import com.google.android.material.card.MaterialCardView
import app.util.FontUtils
import ir.mimelin.android.R
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.material.materialCardView

/**
 * Create category card
 */
fun Context.createCategoryCard(
    title: String,
    imageUrl: String,
    hasDivider: Boolean,
): MaterialCardView {
    // Constants for layout parameters
    val MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT
    val WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT

    // Create the main card
    val mainCardView = materialCardView {
        // Zero elevation and zero radius keep the tiles flat and square, because the enclosing
        // card in CharityCategoryViewImpl already supplies the white rounded background.
        cardElevation = 0f
        radius = 0f

        // Main linear layout
        add(horizontalLayout {
            // In right-to-left order the first child sits on the right, so the content column is
            // on the right and a divider added after it falls on its left edge.
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            // Content layout
            add(verticalLayout {

                // Image view with top margin and centered
                add(imageView {
                    ViewExtensions.loadRoundedImage(this@imageView, imageUrl)
                }, lParams(width = dip(24), height = dip(24)) {
                    topMargin = dip(24)
                    gravity = Gravity.CENTER
                })

                // Text view with title and truncation
                add(textView {
                    setCenterAlignment() // Center alignment
                    typeface = FontUtils.medium(context)
                    setTextColor(ColorResolver.getColor(context, R.color.colorPrimaryDark))
                    text = title
                    // Single line with an end ellipsis keeps every tile the same height however
                    // long the title is.
                    setSingleLine()
                    ellipsize = TextUtils.TruncateAt.END
                }, lParams(width = MATCH_PARENT, height = WRAP_CONTENT) {
                    topMargin = dip(6)
                    horizontalMargin = dip(6)
                    bottomMargin = dip(14)
                })

            }, lParams(0, WRAP_CONTENT) {
                weight = 1f
                gravity = Gravity.CENTER
            })

            // Add divider if needed
            if (hasDivider) {
                add(view<View> {
                    setBackgroundColor(Color.parseColor("#F5F5F5"))
                }, lParams(width = dip(1), height = MATCH_PARENT))
            }
        }, lParams(width = MATCH_PARENT, height = MATCH_PARENT))
    }

    // Set card layout parameters
    mainCardView.layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
        gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
    }

    // Return the card
    return mainCardView
}

/**
 * Create category view
 */
fun Context.createCategoryView(
    onClickListener: (Category) -> Unit
): CharityCategoryView {
    return CharityCategoryView.createView(this, onClickListener)
}
