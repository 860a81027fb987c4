package stamps

import model.BaseModel

class StampType : BaseModel()
