/*
 * Offers the driver's no-damage factor as a list of choices, stores the chosen one on the host
 * activity's third-party request, and then moves to the damage-count screen. Raw option strings
 * are turned into percent labels, and any string that does not parse as a number is dropped. The
 * base fragment receives the navigate action and the selection listener through its overridden
 * properties.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.BaseValueSelectFragment
import nornelia.DriverNoDamageFactorFragmentDirections
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import app.util.toArrayList

class DriverNoDamageFactorFragment : BaseValueSelectFragment() {

    override val stepNumber: Int = 4
    override val titleResId: Int = R.string.driver_no_damage_factor

    override val navigateAction: () -> Unit = NavigateAction()
    override val valueSelectListener: (ValueName) -> Unit = ValueSelectListener()

    override fun valueItems() =
        hostActivity().insuranceOptions().driverNoDamageFactor
            // only values that parse as numbers are offered
            .filter {
                try {
                    it.toFloat()
                    true
                } catch (e: Exception) {
                    false
                }
            }
            .map {
                // A factor string becomes a whole-number percent label, with the fraction cut off
                // rather than rounded: "0.25" gives "25 %" and "0.005" gives "0 %". A zero label
                // is then swapped for a fixed text, and the raw string stays as the value.
                var name = "${(it.toFloat() * 100).toInt()} %"
                if (name == "0 %") name = "ندارد"
                ValueName(it, name)
            }
            .toArrayList()

    override fun navigate() {
        findNavController().navigate(DriverNoDamageFactorFragmentDirections.toDamageCountFragment())
    }

    private inner class NavigateAction : () -> Unit {
        override fun invoke() {
            navigate()
        }
    }

    private inner class ValueSelectListener : (ValueName) -> Unit {
        /**
         * The choice is stored before navigate() runs, so the request holds it when the next
         * screen opens.
         */
        override fun invoke(p1: ValueName) {
            hostActivity().thirdPartyRequest().driverNoDamageFactor = p1
            navigate()
        }
    }

}
