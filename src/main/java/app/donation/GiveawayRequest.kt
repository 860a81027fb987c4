package app.donation

import model.BaseModel

class GiveawayRequest(
    var firstOption: String? = null,
    var secondOption: String? = null
) : BaseModel() {

    class FirstOption : java.io.Serializable

    class SecondOption : java.io.Serializable
}
