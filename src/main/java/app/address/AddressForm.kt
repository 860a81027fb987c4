package app.address

import yo.UiComponent

/**
 * UI contract for an address input form, extending [UiComponent].
 */
interface AddressForm : UiComponent {

    /**
     * @param isEnabled whether submit should be enabled.
     */
    fun setSubmitEnabled(isEnabled: Boolean)

    /**
     * @param isSuccess whether the submit succeeded.
     */
    fun showSubmitResult(isSuccess: Boolean)
}
