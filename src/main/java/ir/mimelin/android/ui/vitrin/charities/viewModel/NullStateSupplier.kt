package ir.mimelin.android.ui.vitrin.charities.viewModel

import api.elements.ElementsResponse
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Starts at null until an element is emitted; collectors must handle null.
 */
object NullStateSupplier : () -> MutableStateFlow<ElementsResponse.ElementsData?> {
    override fun invoke(): MutableStateFlow<ElementsResponse.ElementsData?> {
        return MutableStateFlow<ElementsResponse.ElementsData?>(null)
    }
}
