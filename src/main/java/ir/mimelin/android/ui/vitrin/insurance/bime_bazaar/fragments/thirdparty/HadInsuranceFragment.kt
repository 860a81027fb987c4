/*
 * Offers the choices for the existing policy's status, leaving out "ownership_change". The
 * selected item is saved on the host activity's third-party request. The next screen is then
 * picked from that saved value, so the listener must store the choice before it calls navigate().
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.BaseValueSelectFragment
import nornelia.HadInsuranceFragmentDirections
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import app.util.toArrayList

class HadInsuranceFragment : BaseValueSelectFragment() {

    override val stepNumber: Int = 1
    override val titleResId: Int = R.string.had_insurance

    override val navigateAction: () -> Unit = NavigateAction()
    override val valueSelectListener: (ValueName) -> Unit = ValueSelectListener()

    override fun valueItems(): ArrayList<ValueName> {
        return hostActivity().insuranceOptions().policyStatus.filterNot { it.value == "ownership_change" }.toArrayList()
    }

    override fun navigate() {
        // "new" opens the car release date screen and "with_policy" opens the owner-change screen.
        // Any other value, including a null status, hands the next-step direction to the host
        // activity instead of this fragment's nav controller.
        when (hostActivity().thirdPartyRequest().policyStatus?.value) {
            "new" -> findNavController().navigate(HadInsuranceFragmentDirections.toCarReleaseDateFragment())
            "with_policy" -> findNavController().navigate(HadInsuranceFragmentDirections.toOwnerChangeFragment())
            else -> hostActivity().navigateTo(HadInsuranceFragmentDirections.toNextStep())
        }
    }

    private inner class NavigateAction : () -> Unit {
        override fun invoke() {
            navigate()
        }
    }

    private inner class ValueSelectListener : (ValueName) -> Unit {
        override fun invoke(p1: ValueName) {
            hostActivity().thirdPartyRequest().policyStatus = p1
            navigate()
        }
    }

}
