package ui.airport

import flight.Airport
import history.SelectedAirport
import app.payment.view.TransactionView

/**
 * Receives airport search results and the stored recently selected airports.
 */
interface AirportSearchView: TransactionView {

    fun showAirports(airports: ArrayList<Airport>)

    fun showLastSelected(lastSelected: ArrayList<SelectedAirport>)
}
