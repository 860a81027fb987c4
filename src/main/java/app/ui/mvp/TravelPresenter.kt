/*
 * Presenter contract for loading route info, booking a trip and loading earlier passengers, on top
 * of the payment-transfer contract.
 */
package app.ui.mvp

import flight.FlightInfo
import flight.FlightRequest
import app.flight.payment.PaymentTransferContract

interface TravelPresenter<V : TravelView> : PaymentTransferContract<V> {

    fun loadRouteInfo(info: FlightInfo)
    fun bookTrip(request: FlightRequest, info: FlightInfo)
    fun loadPassengers()
}
