package requests

import model.BaseModel

class TopUpRequestHolder : BaseModel()
