package markup

import model.BaseModel

class MarkupResponse : BaseModel()
