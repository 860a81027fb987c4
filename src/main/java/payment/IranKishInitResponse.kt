package payment

import model.BaseModel

class IranKishInitResponse : BaseModel()
