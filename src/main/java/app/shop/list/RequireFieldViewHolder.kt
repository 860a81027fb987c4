/*
 * Base for every required-field row holder; the adapter calls bind with the row's model and
 * adapter position.
 */
package app.shop.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.model.api.shop.Product

abstract class RequireFieldViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(requiredField: Product.RequiredField, position: Int)
}
