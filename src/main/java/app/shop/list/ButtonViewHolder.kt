/*
 * Row holder that shows a required-field action as an HSButton: each bind resets the button's
 * layout params and sends the bound field to onItemCheckListener when it is clicked.
 */
package app.shop.list

import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.widget.HSButton

class ButtonViewHolder(
    private val mItem: HSButton,
    private val onItemCheckListener: (Product.RequiredField) -> Unit
) :
    RequireFieldViewHolder(mItem) {

    override fun bind(requiredField: Product.RequiredField, position: Int) {
        with(mItem) {

            layoutParams = LayoutParamsFactory.createLayoutParams(
                LayoutParamsFactory.baseWidth(),
                LayoutParamsFactory.baseRatio(),
                0,
                16f,
                16f,
                16f
            )
            // The lambda captures the field from this bind, so a recycled button reports the field
            // it was bound to last.
            setOnClickListener { onItemCheckListener(requiredField) }

        }
    }
}
