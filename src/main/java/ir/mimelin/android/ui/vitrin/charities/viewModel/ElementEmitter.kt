/*
 * Pushes one element item into the view model's element state.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import api.elements.ElementsResponse

suspend fun elementEmitter(model: CharityViewModel, item: ElementsResponse.Data) {
    model.elementState.emit(item)
}
