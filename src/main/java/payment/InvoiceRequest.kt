package payment

import model.BaseModel

class InvoiceRequest : BaseModel()
