/*
 * Contract for one selectable option row with a title, icon and price, whose selection state and
 * chosen hour callers both set and read.
 */
package app.shop.hourselector

import androidx.annotation.DrawableRes
import splitties.views.dsl.core.Ui

interface HourOptionView : Ui {
    fun setPrice(price: Long)
    fun setTitleAndPrice(title: String, price: Int, @DrawableRes icon: Int)
    fun setOnCheckedListener(listener: (Boolean) -> Unit)

    var isSelected: Boolean

    fun selectHour(hour: String)

    fun getSelectedHour():String?
}
