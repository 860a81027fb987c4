package app.donation

import model.BaseModel

class RecurrentDonationResponse : BaseModel() {

    class Data(
        var transaction: String? = null,
        var amount: Long = 0,
        var period: String? = null,
        var paymentTransaction: String? = null
    ) : java.io.Serializable
}
