package app.donation

import model.BaseModel

class RecurrentPaymentResponse : BaseModel()
