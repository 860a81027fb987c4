/*
 * Sends an invoice's amount, converted to text, and its charity id to the API and returns the
 * payment URL response.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import payment.InvoiceRequest
import payment.PaymentUrlResponse

class CreateCharityTransactionAction(
    private val model: CharityViewModel,
    private val invoice: InvoiceRequest
) {
    suspend operator fun invoke(): PaymentUrlResponse {
        return model.apiService.submitCharityDonation(invoice.amount.toString(), invoice.charityId)
    }
}
