package flight.search

import app.flight.data.RouteKey
import flight.Airport
import javax.inject.Inject

/**
 * Presenter of [FlightSearchFragment]: holds its view while attached and the route of the last
 * search. The flights themselves are fetched by the result screen (FlightResultPresenter).
 */
class FlightSearchPresenter<V> @Inject constructor() {

    private var view: V? = null

    /** The route (origin and destination codes) of the last submitted search; null before one. */
    var route: RouteKey? = null
        private set

    fun attach(view: V) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    /** A new form: no search submitted from it yet. */
    fun start() {
        route = null
    }

    fun search(origin: Airport, destination: Airport) {
        route = RouteKey(origin.code().orEmpty(), destination.code().orEmpty())
    }
}
