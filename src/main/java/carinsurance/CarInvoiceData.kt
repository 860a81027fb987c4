package carinsurance

import model.BaseModel

class CarInvoiceData : BaseModel()
