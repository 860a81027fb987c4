package carbodyinitialize

import model.BaseModel

class CarBodyInitializeRequest(
    var extras: String? = null
) : BaseModel()
