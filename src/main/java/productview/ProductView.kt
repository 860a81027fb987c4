/*
 * Declares what a product screen component must offer: listeners for retry, empty-input and
 * file-field clicks, product binding, messages, a loading state and suspending progress emission.
 */
package productview

import com.google.android.material.button.MaterialButton
import ir.mimelin.android.data.model.api.shop.Product
import splitties.views.dsl.core.Ui

interface ProductView : Ui {
    val primaryButton: MaterialButton
    fun setOnSpecialClickListener(listener: (() -> Unit)?)
    fun markFileItemChanged()
    fun showMessage(message: String)
    fun setOnRetryListener(listener: (() -> Unit)?)
    fun setOnEmptyListener(listener: (() -> Unit)?)
    fun bindProduct(product: Product)
    suspend fun emitProgress(progress: Int)
    fun setLoading(isLoading: Boolean)
}
