package app.cart.summary

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.charity.model.PurchaseStatesItem
import splitties.views.dsl.core.Ui

/** One purchase state's tile in my purchases: its name and how many orders it holds. */
interface ListItemView2 : Ui {
    fun bindItem(model: PurchaseStatesItem, position: Int)
}

fun createListItemView(context: Context): ListItemView2 = object : ListItemView2 {
    override val ctx: Context = context
    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val count = TextView(context).apply { gravity = Gravity.CENTER }
    override val root: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(title)
        addView(count)
    }

    override fun bindItem(model: PurchaseStatesItem, position: Int) {
        title.text = model.nameFa ?: model.name
        count.text = (model.count ?: model.cartTransactions?.size ?: 0).toString()
    }
}
