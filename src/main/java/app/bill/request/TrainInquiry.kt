package app.bill.request

import model.BaseModel

class TrainInquiry : BaseModel()
