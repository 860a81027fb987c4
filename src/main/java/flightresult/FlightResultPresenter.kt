package flightresult

import app.data.DataManager
import app.flight.model.TripType
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import flight.FlightInfo
import flight.FlightSearchResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

/**
 * Presenter of the flight result screen: searches the flights of the form's route, passengers and
 * day, and moves on once one is chosen.
 */
class FlightResultPresenter<V : FlightResultView>(
    dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** The page the next answer fills; the server answers a search in one page. */
    private var page = 0

    /** A fresh result list: the next answer is page 0. */
    fun loadData() {
        page = 0
    }

    fun fetchFlights(info: FlightInfo) {
        loadData()
        val departureDate = dateText(info.departureDate)
        // A one-way search has no return day; the path still needs the segment, so it repeats the departure.
        val returnDate = if (info.tripType == TripType.ROUND_TRIP) dateText(info.returnDate) else departureDate
        compositeDisposable.add(
            dataManager.searchFlights(
                (info.tripType ?: TripType.ONE_WAY).value,
                info.adults.size, info.children.size, info.infants.size,
                info.origin?.code().orEmpty(), info.destination?.code().orEmpty(),
                departureDate, returnDate
            )
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<FlightSearchResponse>(getView()) {
                    override fun handleResult(t: FlightSearchResponse?) {
                        getView()?.onFlightsReceived(
                            t?.data?.departures ?: ArrayList(), t?.data?.returns ?: ArrayList(), page++
                        )
                    }
                })
        )
    }

    /** The user chose a flight (kept in the screen's FlightInfo). */
    fun updateSelection() {
        getView()?.onNextStep()
    }

    private fun dateText(date: FlightInfo.DateSpec?): String =
        if (date == null) "" else String.format(Locale.US, "%d-%02d-%02d", date.year, date.month, date.day)
}
