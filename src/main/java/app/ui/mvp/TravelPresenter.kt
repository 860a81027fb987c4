package app.ui.mvp

import app.flight.data.FlightInfo
import app.flight.data.FlightRequest
import app.flight.payment.PaymentTransferContract

interface TravelPresenter<V : TravelView> : PaymentTransferContract<V> {

    fun loadRouteInfo(info: FlightInfo)
    /**
     * Fetches route data and, on success, fills info and moves on to booking.
     */
    fun bookTrip(request: FlightRequest, info: FlightInfo)
    fun loadPassengers()
}
