/*
 * Declares a profit settings UI: showing or hiding it, expanding with an end callback, a markup
 * key and a profit amount with flags.
 */
package app.ui.layout

import splitties.views.dsl.core.Ui


interface ProfitSettings : Ui {
    fun setShown(isShow: Boolean)
    fun setExtended(
        extended: Boolean,
        onTransitionEnd: () -> Unit = {}
    )

    fun setMarkUpKey(markUpKey: String?)
    fun setProfit(
        profit: Long,
        isGeneral: Boolean = false,
        isCountBased: Boolean = false,
        baseRial: Int = 0
    )
}
