package app.cart.summary

import android.content.Context
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

/**
 * Returns an ItemListView as the CartListView for this context.
 */
fun Context.createItemListView(): CartListView {
    return ItemListView(this)
}

/**
 * Vertical list of InfoRow rows, one for each InfoRowData given to setItems.
 */
class ItemListView(override val ctx: Context) : CartListView {

    override val root = verticalLayout {}

    /**
     * Replaces the rows shown with one row for each item, in order. titleColorRes colours the
     * title and valueTitleRes the value; a null one keeps the row's own colour.
     */
    override fun setItems(dataList: ArrayList<InfoRowData>) {
        root.removeAllViews()
        dataList.forEach { data ->
            val row = ctx.createInfoRow()
            row.bind(data.titleRes, data.value, data.hasLongInfoValue, data.isPriceFormat)
            row.setTextColors(data.titleColorRes, data.valueTitleRes, data.valueTitleRes)
            root.add(row.root, root.lParams(matchParent, wrapContent))
        }
    }
}
