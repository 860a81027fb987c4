/*
 * Declares a Ui that holds an optional SelectableItem model, shows a message, sets an icon and
 * enabled state, runs an action callback, and returns a String value.
 */
package app.cart.summary

import androidx.annotation.DrawableRes
import app.ui.passenger.SelectableItem
import splitties.views.dsl.core.Ui

interface ProductActionsView : Ui {
    fun showMessage(message: String)
    fun setOnAction(action: () -> Unit)
    fun setModel(item: SelectableItem?)
    fun getModel(): SelectableItem?
    fun setIcon(@DrawableRes icon: Int)
    fun setEnabled(enable : Boolean)
    fun getValue(): String
}
