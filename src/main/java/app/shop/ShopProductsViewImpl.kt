/*
 * A products section that puts a title row above a horizontal RecyclerView, inside a right-to-left
 * frame. `showProducts` hides the section for an empty list. Otherwise it writes the section
 * colours into each product, hands the list to the adapter and sets the title row with a "more"
 * action that reports the query and colours.
 */
package app.shop

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.ShopType
import app.ui.layout.dpToPx
import app.util.setVisible
import ir.mimelin.android.data.model.api.shop.Product
import sheetrow.SectionTitleView
import sheetrow.createSectionTitleView
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import ir.mimelin.android.R
import splitties.views.inflate

internal class ShopProductsViewImpl constructor(
    private val productType: ShopType,
    override val ctx: Context,
    onProductClickListener: (Product) -> Unit,
    private val onMoreClickListener: (query: String, title: String, primaryColor: Int?, primaryColorDark:Int?) -> Unit,
    onCartNumberChangeListener: (String, Boolean) -> Unit,
) : ShopProductsView {

    /**
     * It must be declared before `recyclerView`, because property initializers run in order and
     * the RecyclerView setup reads this field.
     */
    private val adapter = ShopProductsAdapter(productType, ctx, onProductClickListener, onCartNumberChangeListener)

    private val recyclerView = ctx.inflate<RecyclerView>(R.layout.recyclerview_with_scrollbars) {
        // Horizontal and not reversed; children inherit the root's RTL direction by default, so
        // the row starts from the right.
        layoutManager = LinearLayoutManager(null, RecyclerView.HORIZONTAL, false)
        val horizontalPadding = dpToPx(8)
        // Only the horizontal padding is replaced; the top and bottom padding from the inflated
        // layout are kept.
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        // Turning off clipping lets items scroll through the 8dp padding while the first and last
        // items still start inset.
        clipToPadding = false
        adapter = this@ShopProductsViewImpl.adapter
    }

    private val binding: SectionTitleView = ctx.createSectionTitleView(productType)

    override val root: FrameLayout = frameLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        addView(
            verticalLayout {
                // The title row is inset by 16dp on both sides, while the list below spans the
                // full width.
                addView(binding.root, lParams(width = matchParent) {
                    val horizontalMargin = dpToPx(16)
                    leftMargin = horizontalMargin
                    rightMargin = horizontalMargin
                })

                addView(recyclerView, lParams(width = matchParent) {
                    topMargin = dpToPx(10)
                })
            },
            FrameLayout.LayoutParams(matchParent, wrapContent)
        )
    }

    override fun showProducts(
        products: List<Product>,
        title: String,
        primaryColor: Int?,
        primaryColorDark: Int?,
        hasMoreData: Boolean,
        query: String
    ) {
        // An empty list hides the whole section and returns early, so the adapter keeps its old
        // items and the title is not updated.
        root.setVisible(products.isNotEmpty())
        if (products.isEmpty()) {
            return
        }

        // This changes the caller's Product objects: each one takes the section's colours, even
        // when they are null.
        products.forEach {
            it.primaryColor = primaryColor
            it.primaryDarkColor = primaryColorDark
        }
        adapter.updateProducts(products = products)

        binding.setTitleRow(
            title = title,
            hasMore = if (productType == ShopType.CHARITY) false else hasMoreData,
            titleBackgroundColorCode = primaryColor,
        ) { onMoreClickListener(query, title, primaryColor, primaryColorDark) }
    }

}
