package app.ui.passenger

import androidx.annotation.DrawableRes

/**
 * One line of the passenger price sheet: type 2 is a price row (title, count, price, icon), type 3
 * a header showing [topic].
 */
class PassengerItem(
    val type: Int = 2,
    val topic: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val value: String? = null,
    @DrawableRes val iconRes: Int = 0
) {
    val viewType: Int
        get() = type

    val text: String?
        get() = topic

    val count: String?
        get() = subtitle

    val price: String?
        get() = value
}
