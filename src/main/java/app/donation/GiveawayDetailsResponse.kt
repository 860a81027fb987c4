/*
 * Models the giveaway details answer: Details pairs a profit and an income option, each with an
 * enabled flag, a title, an icon and a website id.
 */
package app.donation

import model.BaseModel

class GiveawayDetailsResponse(var details: Details? = null) : BaseModel() {

    class Details(
        var profit: Profit? = null,
        var income: Income? = null
    ) : java.io.Serializable

    /**
     * Filter has no fields, and no other class here refers to it.
     */
    class Filter : java.io.Serializable

    class Income(
        var enabled: Boolean = false,
        var title: String? = null,
        var icon: String? = null,
        var websiteId: String? = null
    ) : java.io.Serializable

    class Profit(
        var enabled: Boolean = false,
        var title: String? = null,
        var icon: String? = null,
        var websiteId: String? = null
    ) : java.io.Serializable
}
