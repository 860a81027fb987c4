package payment

import model.BaseModel

class ProfitToCreditLimitsResponse : BaseModel()
