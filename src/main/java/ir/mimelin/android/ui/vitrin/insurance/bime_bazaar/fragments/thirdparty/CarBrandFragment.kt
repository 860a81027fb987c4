package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import ak.AddressCardContractDirections
import androidx.navigation.fragment.findNavController
import app.util.ResourceUtils
import ic.GeneratedComponent

/**
 * Brand step of vehicle selection. Only brands whose type is "car" are listed.
 */
class CarBrandFragment : SelectFromListFragment<GeneratedComponent>() {

    // String resource ids
    override val titleRes: Int = 2131952999
    override val emptyMessageRes: Int = 2131951845
    override val searchHintRes: Int = 2131953365

    // Drawable resource id
    override val iconRes: Int? = 2131231360

    /**
     * The stored brand drives the model list on the next step.
     */
    override val onItemSelected: (GeneratedComponent) -> Unit = {
        norneLiaActivity().vehicleSelection().brand = it
        navigate()
    }

    override val descriptionRes: Int? = 2131952998

    override val onNextClick: () -> Unit = { navigate() }

    /**
     * This step is a plain list, so there is no date callback or date info.
     */
    override val onDateSelected: ((Int, Int, Int) -> Unit)? = null

    override fun isDatePicker(): Boolean {
        return false
    }

    override fun getItems() =
        ResourceUtils.toArrayList(norneLiaActivity().brands().filter { it.type() == "car" })

    override fun getDateInfo(): DateInfo? {
        return null
    }

    /**
     * Next and item selection both lead to the same destination.
     */
    fun navigate() = findNavController().navigate(AddressCardContractDirections.action())
}
