/*
 * Shows a store as a 48 dp icon, loaded by Coil, beside a column with the store's title and
 * category. setData can be called again to show another store.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.charity.model.ShopType
import coil.load
import ir.mimelin.android.data.model.api.shop.Store

/**
 * A store row: the store's icon beside its title and category.
 */
class StoreDetailView(
    context: Context,
    val productType: ShopType
) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private val categoryView = TextView(context)

    init {
        orientation = HORIZONTAL
        val size = (48 * resources.displayMetrics.density).toInt()
        addView(iconView, LayoutParams(size, size))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(categoryView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * A null category leaves the category line empty.
     */
    fun setData(store: Store, category: String?) {
        iconView.load(store.icon)
        titleView.text = store.title
        categoryView.text = category
    }
}
