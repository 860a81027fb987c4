/*
 * Request body naming a charity, its recurrence period and an amount in Rial; every field may stay
 * null.
 */
package app.donation

import model.BaseModel

class RecurrentCharityBody(
    var charityId: String? = null,
    var creditEnabled: Boolean? = null,
    var recurrent: Boolean? = null,
    var period: Int? = null,
    var priceRial: Int? = null
) : BaseModel()
