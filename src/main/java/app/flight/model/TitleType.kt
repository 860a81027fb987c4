package app.flight.model

import model.BaseModel

class TitleType : BaseModel()
