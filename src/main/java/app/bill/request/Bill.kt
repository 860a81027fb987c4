package app.bill.request

import model.BaseModel

class Bill : BaseModel()
