package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R

/** [value] is the name the server uses; [namePersian] the name shown to the user. */
enum class TripType(val value: String, private val nameRes: Int) {
    ONE_WAY("oneWay", R.string.trip_oneway),
    ROUND_TRIP("roundTrip", R.string.trip_roundtrip);

    val namePersian: String
        get() = Base.get().getString(nameRes)

    companion object {
        fun fromValue(value: String?): TripType? = entries.firstOrNull { it.value == value }
    }
}
