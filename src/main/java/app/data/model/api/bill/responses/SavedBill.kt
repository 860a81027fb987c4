package app.data.model.api.bill.responses

import model.BaseModel

class SavedBill : BaseModel()
