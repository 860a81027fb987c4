/*
 * Runs the travel screen's network calls through the data manager on the io scheduler and adds
 * each subscription to the shared composite disposable. loadRouteInfo and loadPassengers share one
 * pending-request counter, so a single loading indicator covers both calls. Their observers get
 * hideLoading = false, and the code hides progress itself once the counter returns to zero.
 * bookTrip fetches the same route data but uses it to fill the flight info and the request before
 * passing both to showFlightBooking.
 */
package app.ui.mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import app.flight.model.TripType
import flight.FlightInfo
import flight.FlightReserveResponse
import flight.FlightRequest
import flight.PreviousPassengersResponse
import app.flight.data.RouteKey
import io.reactivex.disposables.CompositeDisposable

class TravelPresenterImpl<V : TravelView>
constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TravelPresenter<V> {
    // requests still running; the loading indicator is shown by the first and hidden by the last
    private var pendingRequests = 0;

    override fun loadRouteInfo(info: FlightInfo) {
        // The post-increment compares the old value, so only the move from 0 to 1 shows the
        // indicator. For example, calling loadRouteInfo and then loadPassengers shows it once and
        // leaves the counter at 2.
        if (0 == pendingRequests++) {
            getView()?.showLoading()
        }

        // The route key is built from the origin and destination codes, and a missing airport
        // becomes an empty code rather than null.
        compositeDisposable.add(
            dataManager.getRouteData(
                RouteKey(
                    info.origin()?.code().orEmpty(),
                    info.destination()?.code().orEmpty()
                ).id()
            )
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<FlightReserveResponse>(getView(), hideLoading = false) {

                    override fun handleResult(result: FlightReserveResponse?) {
                        // The pre-decrement means that with the counter at 2, the first result
                        // leaves 1 and keeps the indicator, and the second reaches 0 and hides it.
                        if (0 == --pendingRequests) {
                            getView()?.hideProgress()
                        }
                        // Route data goes to the view only on success with a non-null payload, and
                        // otherwise the view receives nothing here.
                        if (result?.isSuccess() == true && null != result.data) {
                            getView()?.showRouteData(result.data!!)
                        }
                    }

                })
        )
    }

    override fun bookTrip(request: FlightRequest, info: FlightInfo) {
        // This call is not counted in pendingRequests: its observer keeps the default hideLoading,
        // and progress is hidden as soon as the result arrives.
        getView()?.showLoading()

        compositeDisposable.add(
            dataManager.getRouteData(
                RouteKey(
                    info.origin()?.code().orEmpty(),
                    info.destination()?.code().orEmpty()
                ).id()
            )
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<FlightReserveResponse>(getView()) {

                    override fun handleResult(result: FlightReserveResponse?) {
                        getView()?.hideProgress()

                        if (result?.isSuccess() == true && null != result.data) {
                            val data = result.data
                            if (null != data) {
                                // Info is first filled with the response's passengers and
                                // departures, and only then is its journey added to the request. A
                                // return leg is added only for round trips.
                                info.setPassengers(data.passengers)
                                info.setDepartures(data.departures)
                                request.addDeparture(info.journey())

                                if (info.tripType() == TripType.ROUND_TRIP) {
                                    request.addReturn(info.returnJourney())
                                }

                                // This point is reached only with a successful, non-null response,
                                // so a failure leaves the request unchanged and opens no booking.
                                showFlightBooking(request, info)
                            }
                        }
                    }
                })
        )
    }

    override fun loadPassengers() {
        // Shares the counter with loadRouteInfo, so the indicator stays up until both calls have
        // returned.
        if (0 == pendingRequests++) {
            getView()?.showLoading()
        }

        compositeDisposable.add(
            dataManager.getPreviousPassengers()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<PreviousPassengersResponse>(getView(), hideLoading = false) {

                    override fun handleResult(result: PreviousPassengersResponse?) {
                        if (0 == --pendingRequests) {
                            getView()?.hideProgress()
                        }
                        if (result?.isSuccess() == true && null != result.data) {
                            // A successful response with non-null data sends its passengers list
                            // to the view.
                            getView()?.showPassengers(result.data?.passengers!!)
                        }
                    }

                })
        )
    }

}
