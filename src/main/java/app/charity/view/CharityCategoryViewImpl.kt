/*
 * Implements the category row as a right-to-left vertical layout that is rebuilt on each
 * showCategories call. A rebuild adds a small grey title, then a white rounded card holding one
 * horizontal row of at most three tiles made by createCategoryCard. Each tile passes its own
 * Category to the click callback given to the constructor. The rebuild is posted to the root, so
 * it runs later on the UI thread, and each run clears the previous children first.
 */
package app.charity.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import app.charity.model.Category
import app.util.FontUtils
import splitties.dimensions.dip
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.materialCardView

class CharityCategoryViewImpl(
    override val ctx: Context,
    private val onClickListener: (Category) -> Unit,
) : CharityCategoryView {
    override val root: LinearLayout = verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        // These params are set up front because CharityCategoryViewHolder casts the root's
        // layoutParams to LinearLayout.LayoutParams before it changes the width and margins.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun showCategories(categories: List<Category>, title: String) {

        with(root) {
            // Removal and adding both run in the posted runnable, so two calls in a row leave only
            // the last call's views.
            post {
                // Remove all previous items
                removeAllViews()

                //  Category title
                add(textView {
                    text = title
                    typeface = FontUtils.medium(context)
                    setTextColor(Color.parseColor("#5F5F5F"))
                    textSize = 12f
                }, lParams(wrapContent, wrapContent))


                //  Presentation Cards
                add(materialCardView {
                    setCardBackgroundColor(Color.WHITE)
                    // The 16dp radius is converted to pixels by hand: at density 2.0 it becomes
                    // 32px.
                    radius = 16f * context.resources.displayMetrics.density
                    cardElevation = 0f

                    add(verticalLayout {

                        // Row of up to three categories
                        add(horizontalLayout {

                            // Only indices 0, 1 and 2 pass the filter. Five categories give three
                            // tiles, and two categories give two tiles that share the row equally.
                            val list = categories.withIndex().filter { it.index < 3 }
                            for (item in list) {
                                // create category card
                                val categoryView = context.createCategoryCard(
                                    item.value.title ?: "",
                                    item.value.icon ?: "",
                                    item.index < 2
                                )

                                // The click handler captures this item's Category, so each tile
                                // reports its own entry.
                                categoryView.setOnClickListener { view ->
                                    onClickListener(item.value)
                                }

                                // add category views in layout
                                add(categoryView, lParams(0, matchParent) {
                                    weight = 1f
                                })
                            }
                        }, lParams(width = matchParent, height = wrapContent))

                    }, lParams(width = matchParent, height = matchParent))

                }, lParams(width = matchParent, height = wrapContent) {
                    topMargin = dip(4)
                })

            }
        }
    }
}
