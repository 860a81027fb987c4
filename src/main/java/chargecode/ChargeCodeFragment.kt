package chargecode

import android.os.Bundle
import androidx.fragment.app.Fragment

/** The charge-code (PIN) purchase page of the charge tabs. */
class ChargeCodeFragment : Fragment() {

    companion object FACTORY {
        @JvmStatic
        fun newInstance(args: Bundle?): ChargeCodeFragment = ChargeCodeFragment().apply { arguments = args }
    }
}
