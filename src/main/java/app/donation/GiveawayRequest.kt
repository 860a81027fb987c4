package app.donation

import model.BaseModel

/** Turns one of the two giveaway options on or off for a product. */
class GiveawayRequest(
    var firstOption: FirstOption? = null,
    var secondOption: SecondOption? = null
) : BaseModel() {

    class FirstOption(
        var productId: String? = null,
        var checked: Boolean = false
    ) : java.io.Serializable

    class SecondOption(
        var productId: String? = null,
        var checked: Boolean = false
    ) : java.io.Serializable
}
