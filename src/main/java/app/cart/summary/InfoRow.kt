/*
 * Declares a Splitties Ui row that shows a titled value through bind, with optional color
 * overrides through setTextColors.
 */
package app.cart.summary

import androidx.annotation.ColorRes

import splitties.views.dsl.core.Ui

interface InfoRow : Ui {
    fun bind(
        title: Int,
        value: String?,
        hasLongInfoValue: Boolean,
        isPriceFormat: Boolean
    )

    fun setTextColors(
        @ColorRes colorTitleRes: Int?,
        @ColorRes colorValueRes: Int?,
        @ColorRes colorLongValueRes: Int?
    )
}
