package charity

import model.BaseModel

class RecurrentPaymentsResponse : BaseModel() {

    class CharityRecurrentPayment(
        var notifyOnLowCredit: Boolean = false,
        var notifyOnPayment: Boolean = false,
        var period: String? = null,
        var priceRial: Long = 0
    ) : java.io.Serializable
}
