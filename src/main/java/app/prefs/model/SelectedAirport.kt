/*
 * A chosen airport with a time; defaults are null and 0.
 */
package app.prefs.model

import flight.Airport
import model.BaseModel

class SelectedAirport(
    var time: Long = 0,
    var airport: Airport? = null
) : BaseModel()
