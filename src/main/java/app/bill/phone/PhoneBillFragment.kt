package app.bill.phone

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** The landline bill payment tab, for the phone number it is created with. */
class PhoneBillFragment : Fragment() {

    val phoneNumber: String
        get() = arguments?.getString(ARG_PHONE).orEmpty()

    companion object {
        private const val ARG_PHONE = "phone"

        @JvmStatic
        fun newInstance(phoneNumber: String): PhoneBillFragment =
            PhoneBillFragment().apply { arguments = bundleOf(ARG_PHONE to phoneNumber) }
    }
}
