package payment

import model.BaseModel

class IranKishInitBody : BaseModel()
