/*
 * Answer to a recurrent donation: Data carries the transaction, the payment transaction, the
 * amount (0 when absent), the period and the charity's recurrent payments.
 */
package app.donation

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class RecurrentDonationResponse(var data: Data? = null) : BaseModel() {

    class Data(
        var transaction: Transaction? = null,
        var amount: Long = 0,
        var period: Int? = null,
        var paymentTransaction: Transaction? = null,
        var charityRecurrentPayment: List<ProfitDonationResponse.CharityRecurrentPayment>? = null
    ) : java.io.Serializable
}
