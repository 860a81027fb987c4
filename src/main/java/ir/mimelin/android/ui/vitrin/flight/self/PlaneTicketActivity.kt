package ir.mimelin.android.ui.vitrin.flight.self

import androidx.appcompat.app.AppCompatActivity

/** Host of the flight booking screens, opened from the showcase "trip" tile. */
class PlaneTicketActivity : AppCompatActivity()
