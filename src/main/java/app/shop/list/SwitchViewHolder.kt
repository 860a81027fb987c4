/*
 * Binds a required field as a switch and keeps its checked state in the field's result list as a
 * single string, "true" or "false".
 */
package app.shop.list

import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import ir.mimelin.android.data.model.api.shop.Product

class SwitchViewHolder(mItem: SwitchCompat) : RequireFieldViewHolder(mItem) {
    private val switchView: SwitchCompat = mItem

    override fun bind(requiredField: Product.RequiredField, position: Int) {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        // Uses 16dp side margins, which is 32px at density 2.0.
        val margin = (16 * switchView.context.resources.displayMetrics.density).toInt()
        params.leftMargin = margin
        params.rightMargin = margin
        switchView.layoutParams = params
        switchView.text = requiredField.title
        // Detaching first stops the isChecked assignment from firing the previous binding's
        // listener, which would write into another field's result.
        switchView.setOnCheckedChangeListener(null)
        // An empty result, or any value other than "true", shows the switch unchecked.
        switchView.isChecked = requiredField.result.firstOrNull() == "true"
        switchView.setOnCheckedChangeListener { view, isChecked ->
            requiredField.result.clear()
            requiredField.result.add(isChecked.toString())
        }
    }
}
