package requests

import model.BaseModel

class AmountRequest : BaseModel()
