package app.donation

import model.BaseModel

class RecurrentCharityBody(
    var charityId: String? = null,
    var creditEnabled: String? = null,
    var recurrent: String? = null,
    var period: String? = null,
    var priceRial: String? = null
) : BaseModel()
