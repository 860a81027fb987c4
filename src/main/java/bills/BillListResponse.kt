package bills

import model.BaseModel

class BillListResponse : BaseModel()
