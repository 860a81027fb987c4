package flight

import model.BaseModel

class RefundPenaltyResponse : BaseModel()
