package directcharge

import android.os.Bundle
import androidx.fragment.app.Fragment
import phone.PhoneNumber

/** The direct top-up page of the charge tabs, for the number the host passes on. */
class DirectChargeFragment : Fragment() {

    var phoneNumber: PhoneNumber? = null

    companion object FACTORY {
        @JvmStatic
        fun newInstance(args: Bundle?): DirectChargeFragment = DirectChargeFragment().apply { arguments = args }
    }
}
