/*
 * Declares what callers use to fill an action sheet with rows, react to taps, and show or hide it.
 */
package app.cart.summary

import splitties.views.dsl.core.Ui

interface ActionSheetView : Ui {

    fun setOnItemClickListener(listener: (position: Int) -> Unit)
    fun addItem(title: String, icon: Int? = null, iconColor: Int? = null)

    fun show()
    fun dismiss()
}
