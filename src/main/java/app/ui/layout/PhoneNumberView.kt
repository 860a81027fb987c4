package app.ui.layout

import android.widget.TextView
import splitties.views.dsl.core.Ui

/**
 * A Ui for displaying a phone number.
 */
interface PhoneNumberView : Ui {
    /** The TextView displaying the phone number. */
    val phoneView: TextView

    /**
     * Sets the phone number to be displayed.
     * @param phoneNumber The phone number string.
     */
    fun setPhoneNumber(phoneNumber: String) {
        // Replaces the whole text as given. No formatting or validation is applied.
        phoneView.text = phoneNumber
    }
}
