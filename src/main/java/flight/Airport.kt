package flight

import model.BaseModel

class Airport(
    var data: String? = null,
    var name: String? = null,
    var title: String? = null,
    var subtitle: String? = null
) : BaseModel()
