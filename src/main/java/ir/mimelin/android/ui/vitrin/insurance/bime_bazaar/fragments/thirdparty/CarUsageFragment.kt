package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import fragments.CarSelectionFragment
import fragments.CarUsageDirections
import app.util.asArrayList
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class CarUsageFragment : CarSelectionFragment() {


    override val confirmAction: (() -> Unit)? = {
        navigate()
    }
    /**
     * The selection is stored before navigating, so the next screen reads the updated request.
     */
    override val itemSelectedAction: ((item: ValueName) -> Unit)? = {
        viewModel.thirdPartyRequest().updateCarUsage(it)
        navigate()
    }
    override val titleRes: Int = R.string.hint_vehicle_usage
    /**
     * Recomputed on each read. Only usages whose value appears in activeCarUsage are kept, e.g.
     * values A, B, C with active [A, C] give A, C. Empty when none are active.
     */
    override val items: ArrayList<ValueName>?
        get() = viewModel.insuranceConfig().carUsages.filter { usage ->
            viewModel.insuranceConfig().activeCarUsage.any { it == usage.value }
        }.asArrayList()

    override val selectionMode: Int = 2



    fun navigate() {
        findNavController().navigate(
            CarUsageDirections.actionCarUsageFragmentToCarBrandFragment()
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }
}
