package extrainfo

import model.BaseModel

class ExtraInfoRequest : BaseModel()
