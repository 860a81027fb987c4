package ir.mimelin.android.ui.vitrin.flight.cities.select_city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.data.DataManager
import app.prefs.model.SelectedAirport
import flight.Airport
import flight.FlightInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ui.airport.AirportSearchPresenter
import ui.airport.AirportSearchView
import javax.inject.Inject

/**
 * The airport picker of the flight search: opened for the origin ("origin_click") or the destination
 * ("destination_click") with the search's FlightInfo ("info"); answers RESULT_OK with the chosen
 * "origin" and "destination" airports.
 */
class CitiesListActivity : BaseActivity(), AirportSearchView {

    /** A row of the list: an airport (view type [CITY]). */
    class CityItem(var airport: Airport? = null, var type: Int = CITY) : java.io.Serializable

    @Inject
    lateinit var airportPresenter: AirportSearchPresenter<AirportSearchView>

    @Inject
    lateinit var flightData: DataManager

    private lateinit var citiesView: CitiesListView
    private lateinit var info: FlightInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        info = intent.getSerializableExtra("info") as? FlightInfo ?: FlightInfo()
        citiesView = CitiesListView(
            this,
            intent.getBooleanExtra("origin_click", false),
            intent.getBooleanExtra("destination_click", false)
        )
        citiesView.setFlightInfo(info)
        citiesView.setOnBackButtonClickListener { finish() }
        citiesView.setFinishListener {
            info.originAirport?.let(flightData::saveSelectedAirport)
            info.destinationAirport?.let(flightData::saveSelectedAirport)
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra("origin", info.originAirport).putExtra("destination", info.destinationAirport)
            )
            finish()
        }
        setContentView(citiesView)
        airportPresenter.attachView(this)
        airportPresenter.reset()
    }

    override fun onDestroy() {
        airportPresenter.detachView()
        super.onDestroy()
    }

    override fun showAirports(airports: ArrayList<Airport>) {
        citiesView.setDataSet(ArrayList(airports.map { CityItem(it) }))
    }

    override fun showLastSelected(lastSelected: ArrayList<SelectedAirport>) {
        citiesView.setLastSelectedItems(ArrayList(lastSelected.mapNotNull { it.airport }))
    }

    companion object {
        /** The list's view type of an airport row. */
        const val CITY = 4
    }
}
