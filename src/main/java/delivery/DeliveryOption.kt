package delivery

import model.BaseModel

/** A choice of delivery: a city the insurance is delivered in. */
class DeliveryOption(
    var id: String? = null,
    var name: String? = null
) : BaseModel()
