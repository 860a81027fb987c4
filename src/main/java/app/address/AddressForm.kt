package app.address

import splitties.views.dsl.core.Ui

/**
 * UI contract for an address input form, extending [Ui].
 */
interface AddressForm : Ui {

    /**
     * @param isEnabled whether submit should be enabled.
     */
    fun setSubmitEnabled(isEnabled: Boolean)

    /**
     * @param isSuccess whether the submit succeeded.
     */
    fun showSubmitResult(isSuccess: Boolean)
}
