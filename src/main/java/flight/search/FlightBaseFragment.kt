package flight.search

import android.content.Context
import base.BaseFragment
import injection.Injectors

/** Base of the flight screens: injected through the application's component on attach. */
abstract class FlightBaseFragment : BaseFragment() {
    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }
}
