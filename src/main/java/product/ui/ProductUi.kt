/*
 * Declares the product screen's view on top of a splitties Ui, with a CoordinatorLayout root.
 * Whoever holds it fills it through setProduct and setProductNumber and registers the callbacks
 * below, each taking the data the screen needs for its next step.
 */
package product.ui

import android.content.Context
import androidx.coordinatorlayout.widget.CoordinatorLayout
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.data.model.api.shop.Specification
import ir.mimelin.android.data.model.api.shop.Store
import splitties.views.dsl.core.Ui

/**
 * The product screen's view: the product's media, details and buy bar, and the listeners the
 * screen sets on them.
 */
interface ProductUi : Ui {
    override val ctx: Context
    override val root: CoordinatorLayout
    /**
     * A nullable, settable property rather than a setter, so it can be left unset; it takes the
     * media list and an index in it.
     */
    var slideChangeListener: ((List<Element>, Int) -> Unit)?
    fun setProduct(product: Product)
    fun setOnContinueListener(onContinueListener: () -> Unit)
    fun setProductNumber(number: Int, isLoading: Boolean)
    /**
     * Hands over the stores together with the id to mark as selected.
     */
    fun setOnStoreClickListener(onStoreClickListener: (stores: List<Store>, selected: String) -> Unit)
    fun setOnSpecificationsClickListener(listener: (Array<Specification>) -> Unit)
    fun setOnColorSelectedListener(onClickListener: (colorId: String?, isSelected: Boolean) -> Unit)
    fun setOnBottomBarClickListener(onClickListener: (storeId: String) -> Unit)
    fun setOnContactClickListener(onClickListener: () -> Unit)
}
