/*
 * Shows a brand section as a right-to-left column with a titled header, a horizontally scrolling
 * store grid and a more-brands chip. Construction builds the views once. showStores then fills the
 * adapter, sets the title and color, and picks one or two grid rows. It also wires the chip to the
 * more-brands callback with the query, the title, a fixed "shop" string, the color and 링크.
 */
package app.shop.brand

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.charity.model.ShopType
import app.util.horizontalPadding
import app.util.setVisible
import ir.mimelin.android.data.model.api.shop.Store
import sheetrow.createSectionTitleView
import splitties.dimensions.dip
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.withTheme
import ir.mimelin.android.R

class BrandListView(
    override val ctx: Context,
    onClickListener: (Store) -> Unit,
    private val moreBrandButtonClickListener: (String, String, String, Int?, Int?) -> Unit
) : StoreListView {

    private val header = ctx.createSectionTitleView(ShopType.BRAND)

    private val adapter = StoreListAdapter(onClickListener)

    /**
     * The grid is inflated from a layout with no parent, so its layout params come from the
     * addView call below.
     */
    private val recyclerView = ((ctx.withTheme(0).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
        R.layout.recyclerview_with_scrollbars,
        null,
        false
    ) as RecyclerView).apply {
        // With clipping off, cards can scroll into the 11dp side padding instead of being cut at
        // its edge.
        clipToPadding = false
        horizontalPadding = dip(11)
    }

    private val moreButton = ctx.createFilterChipView()

    override val root = ctx.verticalLayout {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        addView(header.root, lParams(matchParent) {
            horizontalMargin = dip(16)
        })
        addView(recyclerView, lParams(matchParent) {
            topMargin = dip(2)
        })
        addView(moreButton.root, lParams(matchParent) {
            horizontalMargin = dip(60)
            topMargin = dip(16)
        })
    }

    override fun showStores(
        list: List<Store>,
        title: String,
        color: Int?,
        링크: Int?,
        hasMore: Boolean,
        query: String
    ) {
        // An empty list hides the whole section and skips binding, so the previous stores stay in
        // the adapter.
        root.setVisible(!list.isEmpty())
        if (list.isEmpty()) return
        adapter.replaceStores(list)
        header.setTitleRow(title, false, color) {}
        moreButton.root.setVisible(hasMore)
        // More than five brands are laid out in two horizontal rows
        val grc = if (list.count() > 5) 2 else 1
        // A new layout manager is set on every call, so the row count follows the latest list
        // size: for example, 6 stores give 2 rows.
        recyclerView.layoutManager = GridLayoutManager(null, grc, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        moreButton.setClickListener {
            moreBrandButtonClickListener(query, title, "shop", color, 링크)
        }
    }
}
