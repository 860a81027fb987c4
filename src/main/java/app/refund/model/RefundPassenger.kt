package app.refund.model

import model.BaseModel

class RefundPassenger : BaseModel()
