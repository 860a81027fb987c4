/*
 * Shows only the car usages that the car body config marks as active, two per row. A pick is
 * stored on the car body request before moving to the domestic-or-foreign step, and dismissing
 * reaches that step too.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import base.BaseSelectFragment
import androidx.navigation.fragment.findNavController
import app.util.toArrayList
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import navigation.CarUsageFragmentDirections

class CarUsageFragment : BaseSelectFragment() {
    override val titleRes = R.string.select_car_usage
    override val columnCount = 2
    override val onDismiss: () -> Unit = { navigate() }
    override val onValueSelected: (ValueName) -> Unit = {
        this.norneLiaActivity.carBodyRequest().setCarUsage(it)
        navigate()
    }

    override fun getItems(): ArrayList<ValueName> {
        // Keeps the config order. An entry stays when its value equals any activeCarUsage entry,
        // so an empty active list yields no items.
        val found = norneLiaActivity.carBodyConfig.carUsage.filter {
            norneLiaActivity.carBodyConfig.activeCarUsage.any { usage ->
                usage == it.value
            }
        }
        return found.toArrayList()
    }

    fun navigate() {
        findNavController().navigate(CarUsageFragmentDirections.toDomesticOrForeign())
    }
}
