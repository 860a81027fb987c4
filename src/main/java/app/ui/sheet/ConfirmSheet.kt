/*
 * Declares what a confirmation bottom sheet offers: texts, button callbacks, showing and
 * dismissing.
 */
package app.ui.sheet

import splitties.views.dsl.core.Ui


interface ConfirmSheet: Ui {
    fun setTexts(title: String, description: String, titleBtnAccept: String, titleBtnCancel: String)
    fun dismiss()
    fun setButtonListeners(onBtnAcceptListener: () -> Unit, onBtnCancelListener: () -> Unit)
    fun show()
}
