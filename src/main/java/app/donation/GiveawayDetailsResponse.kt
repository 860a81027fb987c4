package app.donation

import model.BaseModel

class GiveawayDetailsResponse : BaseModel() {

    class Details : java.io.Serializable

    class Filter : java.io.Serializable

    class Income(
        var title: String? = null,
        var icon: String? = null,
        var websiteId: String? = null
    ) : java.io.Serializable

    class Profit(
        var title: String? = null,
        var icon: String? = null,
        var websiteId: String? = null
    ) : java.io.Serializable
}
