package refer

import model.BaseModel

class IdentifierCodeRequest : BaseModel()
