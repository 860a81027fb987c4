package app.flight.model

import model.BaseModel

class BillType2 : BaseModel()
