/*
 * Contract for Ui views that can present themselves through show().
 */
package app.ui.layout

import splitties.views.dsl.core.Ui


interface BottomSheetContract : Ui {
    fun show()
}
