package bill

import model.BaseModel

class PhoneBillResponse : BaseModel()
