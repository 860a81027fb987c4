package flight

import model.BaseModel

class Airport(
    var data: String? = null
) : BaseModel()
