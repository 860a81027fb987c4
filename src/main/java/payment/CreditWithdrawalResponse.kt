package payment

import model.BaseModel

class CreditWithdrawalResponse : BaseModel()
