/*
 * Loads the recurrent payment list via FetchRecurrentDonationListAction, wrapped in safeApiCall
 * with the navigator. It then hides the progress indicator and emits the charityRecurrentPayment
 * list to recurrentDonationList.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import ui.base.viewmodel.navigator
import app.network.api.ApiCallResult
import app.network.api.safeApiCall
import kotlinx.coroutines.CoroutineScope

class RecurrentDonationListCollector(
    private val model: CharityViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val result = safeApiCall(navigator = model.navigator) {
            FetchRecurrentDonationListAction(model).invoke()
        }
        // This runs for success and failure results alike, so the progress indicator is dismissed
        // on either outcome.
        model.navigator?.hideProgress()
        // A failed call emits null
        model.recurrentDonationList.emit((result as? ApiCallResult.Success)?.value?.data?.charityRecurrentPayment)
    }
}
