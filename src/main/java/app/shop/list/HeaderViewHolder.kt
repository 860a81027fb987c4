/*
 * Binds a required field as a section header with a title, an optional subtitle from helper and an
 * optional icon.
 */
package app.shop.list

import ir.mimelin.android.data.model.api.shop.Product.RequiredField
import ir.mimelin.android.ui.shop.adapter.HeaderView
import app.util.hide
import app.util.show

class HeaderViewHolder(mItem: HeaderView) : RequireFieldViewHolder(mItem) {
    private val headerView: HeaderView = mItem

    override fun bind(requiredField: RequiredField, position: Int) {
        // A null title keeps the text left by the previous binding of a recycled view.
        requiredField.title?.let { headerView.tvTitle.text = it }
        requiredField.helper?.let { headerView.tvSubTitle.show(); headerView.tvSubTitle.text = it } ?: headerView.tvSubTitle.hide()
        // The icon and its spacer are shown or hidden together, depending on whether drawableRes
        // is set.
        requiredField.drawableRes?.let {
            headerView.iv.show()
            headerView.spacer.show()
            headerView.iv.setImageResource(it)
        } ?: headerView.iv.hide().apply {
            headerView.spacer.hide()
        }
    }
}
