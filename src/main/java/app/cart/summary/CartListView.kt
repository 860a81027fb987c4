/*
 * Declares a Ui whose setItems takes the InfoRowData rows to show.
 */
package app.cart.summary

import splitties.views.dsl.core.Ui

interface CartListView : Ui {
    fun setItems(dataList: ArrayList<InfoRowData>)
}
