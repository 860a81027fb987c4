/*
 * Offers the no-damage discount factors from the activity's insurance options as a four-column
 * selection grid. The chosen factor is saved on userInfo, and the flow then moves to the next
 * step. Dismissing the grid does nothing.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.NoDamageFactorDirections
import base.BaseSelectFragment
import androidx.navigation.fragment.findNavController
import app.util.toArrayList
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class NoDamageFactorFragment : BaseSelectFragment() {


    override val titleRes: Int = R.string.no_damage_factor
    override val columnCount: Int = 4
    // Only numeric factors are offered, each shown as a percentage
    override fun getItems(): ArrayList<ValueName> =
        norneLiaActivity.insuranceOptions().noDamageFactor.filter {
            // Entries that toFloat cannot parse, such as empty or non-numeric text, are dropped
            // instead of making the whole list fail.
            try {
                it.toFloat()
                true
            } catch (e: Exception) {
                false
            }
        }.map {
            // The value field keeps the original string. Only the name is scaled and truncated, so
            // "0.5" shows as "50 %" and "0.999" shows as "99 %". A factor of zero gets a fixed
            // label instead of "0 %".
            ValueName(
                value = it,
                name = "${(it.toFloat() * 100).toInt()} %".let { percent ->
                    if (percent == "0 %") "ندارد" else percent
                }
            )
        }.toArrayList()
    override val onDismiss: () -> Unit = {}

    override val onValueSelected: (ValueName) -> Unit = {
        norneLiaActivity.userInfo.noDamageFactor = it
        navigate()
    }

    fun navigate() {

        val action = NoDamageFactorDirections.actionToNext()

        findNavController().navigate(action)

    }
}
