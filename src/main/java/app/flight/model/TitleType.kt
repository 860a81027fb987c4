package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R

/** [value] is the name the server uses; [namePersian] the name shown to the user. */
enum class TitleType(val value: String, private val nameRes: Int) {
    MR("mr", R.string.title_mr),
    MS("ms", R.string.title_ms);

    val namePersian: String
        get() = Base.get().getString(nameRes)

    companion object {
        fun fromValue(value: String?): TitleType? = entries.firstOrNull { it.value == value }
    }
}
