package app.ui.sheet

import app.ui.dsl.UiComponent

/**
 * Confirm sheet: title, description and accept/cancel buttons with caller-supplied texts.
 */
interface ConfirmSheet: UiComponent {
    fun setTexts(title: String, description: String, titleBtnAccept: String, titleBtnCancel: String)
    fun dismiss()
    fun setButtonListeners(onBtnAcceptListener: () -> Unit, onBtnCancelListener: () -> Unit)
    fun show()
}
