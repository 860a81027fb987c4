package app.ui.layout

import android.widget.TextView
import app.ui.core.UiComponent

/**
 * A UiComponent for displaying a phone number.
 */
interface PhoneNumberView : UiComponent {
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
