/*
 * Schedules a recurrent charity payment by passing the body straight to the view model's data
 * manager.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.donation.RecurrentCharityBody
import app.donation.RecurrentPaymentResponse

suspend fun activeRecurrentPaymentFetcher(
    model: CharityViewModel,
    body: RecurrentCharityBody
): RecurrentPaymentResponse {
    return model.dataManager.scheduleRecurrentCharity(body)
}
