package app.payment.model

import model.BaseModel

class AddCreditRequest : BaseModel()
