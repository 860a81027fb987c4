package flight

import model.BaseModel

class LinkResponse : BaseModel()
