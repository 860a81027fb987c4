package bills

import model.BaseModel

class BillTypeResponse : BaseModel()
