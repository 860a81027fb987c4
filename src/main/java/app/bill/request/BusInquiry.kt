package app.bill.request

import model.BaseModel

class BusInquiry : BaseModel()
