/*
 * Pushes a name and markup list pair into the view model's markup state.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import markup.MarkupResponse

suspend fun markUpEmitter(model: CharityViewModel, pair: Pair<String, ArrayList<MarkupResponse.Markup>>) {
    model.markUpState.emit(pair)
}
