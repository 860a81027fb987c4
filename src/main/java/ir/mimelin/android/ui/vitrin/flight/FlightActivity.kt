package ir.mimelin.android.ui.vitrin.flight

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.flight.model.TripType
import flight.FlightInfo
import flight.search.FlightSearchFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.ui.vitrin.flight.result.FlightResultFragment

/**
 * Host of the flight booking pages: the search form, the departure (and return) results, then the
 * passengers. The pages share one [FlightInfo] (passed to each as its "info" argument).
 */
open class FlightActivity : BaseActivity() {

    var flightInfo = FlightInfo(tripType = TripType.ONE_WAY)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, FlightSearchFragment.newInstance(flightInfo))
                .commit()
        } else {
            // The restored pages carry their own copy of the info: go on with the latest one.
            (supportFragmentManager.findFragmentById(R.id.container)?.arguments?.get("info") as? FlightInfo)
                ?.let { flightInfo = it }
        }
    }

    /** The form was submitted: the departure flights of the search. */
    fun onSearchSubmitted() = showPage(FlightResultFragment.newInstance(flightInfo))

    /** A round trip's departure was chosen: the return flights. */
    fun goToReturnFlights() =
        showPage(FlightResultFragment.newInstance(flightInfo, isDepartureTicket = false, isReturnTicket = true))

    /** The flights are chosen: the passengers' details. */
    fun goToNextStep() = showPage(PassengersInformationFragment.newInstance(flightInfo))

    /** Each page is laid over the one before (their roots take the touches), so going back finds it as it was left. */
    private fun showPage(page: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(R.id.container, page)
            .addToBackStack(null)
            .commit()
    }
}
