package carinsurance

import model.BaseModel

class CarInvoiceResponse : BaseModel()
