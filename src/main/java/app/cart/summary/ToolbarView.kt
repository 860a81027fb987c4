/*
 * Contract for a toolbar whose title, icon and icon color are set together.
 */
package app.cart.summary

import splitties.views.dsl.core.Ui

interface ToolbarView : Ui {
    fun setTitleAndIcon(titleRes: Int, iconTitle: Int, iconColor: Int)
}
