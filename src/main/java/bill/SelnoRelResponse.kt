package bill

import model.BaseModel

class SelnoRelResponse : BaseModel()
