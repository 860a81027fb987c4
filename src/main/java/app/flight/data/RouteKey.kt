package app.flight.data

import model.BaseModel

class RouteKey(
    var id: String? = null
) : BaseModel()
