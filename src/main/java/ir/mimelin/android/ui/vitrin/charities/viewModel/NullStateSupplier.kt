/*
 * Each call creates a separate nullable state flow of element data, so observers see null until a
 * value is set.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import api.elements.ElementsResponse
import kotlinx.coroutines.flow.MutableStateFlow

object NullStateSupplier : () -> MutableStateFlow<ElementsResponse.Data?> {
    override fun invoke(): MutableStateFlow<ElementsResponse.Data?> {
        return MutableStateFlow<ElementsResponse.Data?>(null)
    }
}
