/*
 * Searches airports by name and shows the matches; on reset it also shows the airports chosen
 * earlier. Each search shows loading on the attached view and keeps its subscription in the shared
 * CompositeDisposable.
 */
package ui.airport

import app.flight.payment.BasePresenter
import app.data.DataManager
import flight.AirportSearchResponse
import io.reactivex.disposables.CompositeDisposable
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider

class AirportSearchPresenter<V : AirportSearchView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AirportPresenterContract<V> {

    fun searchAirports(searchValue: String) {
        view?.showLoading()
        compositeDisposable.add(
                dataManager
                        .searchAirportsByName(searchValue)
                        .compose(schedulerProvider.applySchedulers())
                        .subscribeWith(object : BaseApiObserver<AirportSearchResponse>(view) {
                            override fun handleResult(result: AirportSearchResponse?) {
                                view?.hideProgress()
                                // Airports are shown only when the response reports success and
                                // has data; otherwise the progress is just hidden.
                                if (result?.isSuccess == true && result.data != null) {
                                    // Qualified so that the presenter's view is used rather than
                                    // any member of the observer named view.
                                    this@AirportSearchPresenter.view?.showAirports(result.data?.airports!!)
                                }
                            }
                        })
        )
    }

    override fun reset() {
        // Starts the initial search with a single space as the query. Its result arrives through
        // the observer, so showLastSelected may run before showAirports.
        searchAirports(" ")
        val lastItems = dataManager.getSelectedAirports()
        if (lastItems.isNotEmpty()) {
            view?.showLastSelected(lastItems)
        }
    }
}
