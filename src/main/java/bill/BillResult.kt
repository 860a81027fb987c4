package bill

import model.BaseModel

class BillResult : BaseModel()
