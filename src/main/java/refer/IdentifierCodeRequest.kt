package refer

import model.BaseModel

class IdentifierCodeRequest(
    var code: String? = null
) : BaseModel()
