package ir.mimelin.android.ui.vitrin.flight.self

import ir.mimelin.android.ui.vitrin.flight.FlightActivity

/** Host of the flight booking screens, opened from the showcase "trip" tile. */
class PlaneTicketActivity : FlightActivity()
