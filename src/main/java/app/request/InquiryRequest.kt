package app.request

import model.BaseModel

class InquiryRequest : BaseModel()
