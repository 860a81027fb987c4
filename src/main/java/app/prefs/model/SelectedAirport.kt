package app.prefs.model

import model.BaseModel

class SelectedAirport : BaseModel()
