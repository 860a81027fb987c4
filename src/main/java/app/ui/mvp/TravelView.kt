/*
 * View callbacks for the travel screen: earlier passengers and the route's passenger form data,
 * beyond the transaction view.
 */
package app.ui.mvp

import flight.FlightReserveResponse
import app.flight.data.PassengerProfile
import app.payment.view.TransactionView

interface TravelView : TransactionView {
    fun showPassengers(passengers: ArrayList<PassengerProfile>)
    fun showRouteData(data: FlightReserveResponse.PassengerFormData)
}
