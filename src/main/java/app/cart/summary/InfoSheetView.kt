/*
 * Declares a Ui binding a title, description, Int price, date and info.
 */
package app.cart.summary

import splitties.views.dsl.core.Ui

interface InfoSheetView : Ui {
    fun bind(title: String, description: String, price: Int, date: String, info: String)
}
