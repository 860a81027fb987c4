package app.prefs.model

import model.BaseModel

class SelectedAirport(
    var time: Long = 0,
    var airport: String? = null
) : BaseModel()
