package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R

/** [value] is the name the server uses; [namePersian] the name shown to the user. */
enum class NationalityType(val value: String, private val nameRes: Int) {
    IR("ir", R.string.nationality_ir),
    OTHER("other", R.string.nationality_other);

    val namePersian: String
        get() = Base.get().getString(nameRes)

    companion object {
        fun fromValue(value: String?): NationalityType? = entries.firstOrNull { it.value == value }
    }
}
