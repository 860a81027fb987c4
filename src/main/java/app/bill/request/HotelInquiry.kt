package app.bill.request

import model.BaseModel

class HotelInquiry : BaseModel()
