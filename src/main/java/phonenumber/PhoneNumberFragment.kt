package phonenumber

import androidx.fragment.app.Fragment
import phone.PhoneNumber

/** The mobile internet tab: packages are bought for the selected phone number. */
class PhoneNumberFragment : Fragment() {

    var selectedPhone: PhoneNumber? = null
        private set

    fun setSelectedPhone(phoneNumber: PhoneNumber) {
        selectedPhone = phoneNumber
    }

    companion object {
        @JvmStatic
        fun newInstance(): PhoneNumberFragment = PhoneNumberFragment()
    }
}
