/*
 * Shows a two-column choice of car usages and stores the picked one on the third-party request
 * before going to the car brand screen. Dismissing the dialog also goes to that screen, without
 * storing anything.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import base.BaseSelectFragment
import fragments.CarUsageDirections
import app.util.asArrayList
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class CarUsageFragment : BaseSelectFragment() {


    override val onDismiss: () -> Unit = {
        navigate()
    }
    override val onValueSelected: (ValueName) -> Unit = {
        norneLiaActivity.thirdPartyRequest().updateCarUsage(it)
        navigate()
    }
    override val titleRes: Int = R.string.hint_vehicle_usage
    /**
     * Keeps the order of carUsages and drops any usage whose value is not equal to some entry of
     * activeCarUsage, so an empty active list gives an empty selection.
     */
    override fun getItems(): ArrayList<ValueName> =
        norneLiaActivity.insuranceOptions().carUsages.filter { usage ->
            norneLiaActivity.insuranceOptions().activeCarUsage.any { it == usage.value }
        }.asArrayList()

    override val columnCount: Int = 2



    fun navigate() {
        findNavController().navigate(
            CarUsageDirections.actionCarUsageFragmentToCarBrandFragment()
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
