package app.bill.request

import model.BaseModel

class BillPaymentRequest : BaseModel()
