/*
 * Loads giveaway details via FetchRecurrentDonationAction, wrapped in safeApiCall with the view
 * model's navigator. It then emits the details to recurrentDonation, or null whenever the result
 * is not a Success, so collectors always get a value.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ui.base.viewmodel.navigator
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import kotlinx.coroutines.CoroutineScope

class RecurrentDonationCollector(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = safeApiCall(navigator = model.navigator) {
            FetchRecurrentDonationAction(model).invoke()
        }
        // A failed call emits null
        model.recurrentDonation.emit((result as? ApiCallResult.Success)?.value?.details)
    }
}
