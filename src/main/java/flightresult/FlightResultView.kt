package flightresult

import app.payment.view.TransactionView
import flight.FlightInfo2

/** The flight result screen as its presenter sees it. */
interface FlightResultView : TransactionView {

    fun hideEmptyState()

    /** A page of the search's flights: the departures, and the returns of a round trip. */
    fun onFlightsReceived(departureFlights: ArrayList<FlightInfo2>, returnFlights: ArrayList<FlightInfo2>, page: Int)

    /** A flight was chosen: on to the next page of the booking. */
    fun onNextStep()
}
