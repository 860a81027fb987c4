/*
 * View contract for a product detail screen. The screen renders a product and toggles loading
 * through a number and a flag. It reports refresh, text input, specification requests, submit,
 * slider changes and back through callbacks registered by the caller.
 */
package product.ui

import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Specification
import splitties.views.dsl.core.Ui

interface ProductDetailView : Ui {

    fun showProduct(product: Product?)
    fun setOnRefresh(listener: () -> Unit)
    fun updateLoading(number: Int,isLoading: Boolean)
    fun setOnTextChange(listener: (String) -> Unit)
    fun showSpecifications(listener: (Array<Specification>) -> Unit)
    fun setOnSubmit(listener: (String, Boolean) -> Unit)
    fun setOnSliderChange(listener: (List<Element>,Int) -> Unit)
    fun setOnBack(listener: () -> Unit)
}
