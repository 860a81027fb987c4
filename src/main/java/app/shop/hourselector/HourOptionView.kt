package app.shop.hourselector

import androidx.annotation.DrawableRes
import yo.a_2

interface HourOptionView : a_2 {
    fun setPrice(price: Long)
    fun setTitleAndPrice(title: String, price: Int, @DrawableRes icon: Int)
    fun setOnCheckedListener(listener: (Boolean) -> Unit)

    var isSelected: Boolean

    fun selectHour(hour: String)

    /**
     * Null until selectHour has been called.
     */
    fun getSelectedHour():String?
}
