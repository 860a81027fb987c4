/*
 * Styles a required-field row as a divider on each bind.
 */
package app.shop.list

import android.view.View
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product

class DividerViewHolder(mItem: View) : RequireFieldViewHolder(mItem) {
    private val view: View = mItem

    override fun bind(requiredField: Product.RequiredField, position: Int) {
        // Reapplied on every bind, so any recycled view comes out as a half-weight, match-parent
        // divider.
        view.layoutParams = LayoutParamsFactory.withWeight(LayoutParamsFactory.matchParentParams(), 0.5f)
        view.setBackgroundResource(R.color.DividerColor)
    }
}
