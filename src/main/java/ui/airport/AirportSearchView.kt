/*
 * View callbacks for showing airport search results and previously selected airports.
 */
package ui.airport

import flight.Airport
import app.prefs.model.SelectedAirport
import app.payment.view.TransactionView

interface AirportSearchView: TransactionView {

    fun showAirports(airports: ArrayList<Airport>)

    fun showLastSelected(lastSelected: ArrayList<SelectedAirport>)
}
