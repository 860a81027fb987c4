package app.bill.request

import model.BaseModel

class BillTicketsInfo : BaseModel()
