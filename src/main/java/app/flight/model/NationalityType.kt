package app.flight.model

import model.BaseModel

class NationalityType : BaseModel()
