/*
 * Lets the user pick a car brand from a list handed to SelectFromListFragment, records it on the
 * activity's vehicleSelection and moves to the next navigation destination. Only brands whose type
 * equals "car" are offered.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import ak.CarBrandDirections
import androidx.navigation.fragment.findNavController
import app.util.ResourceUtils
import vehiclemodel.CarBrand

class CarBrandFragment : SelectFromListFragment<CarBrand>() {

    // String resource ids
    override fun getTitleRes(): Int = 2131952999
    override fun getHintRes(): Int = 2131951845
    override fun getSecondaryHintRes(): Int = 2131953365

    // Drawable resource id
    override fun getIconRes(): Int? = 2131231360

    /**
     * Stores the brand before navigating, so the model step that follows can read it back through
     * vehicleSelection().
     */
    override fun getItemSelectedAction(): ((CarBrand) -> Unit)? = {
        norneLiaActivity().vehicleSelection().brand = it
        navigate()
    }

    override fun getDialogTitleRes(): Int? = 2131952998

    override fun getConfirmAction(): () -> Unit = { navigate() }

    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null

    override fun isDatePicker(): Boolean {
        return false
    }

    override fun getItems() =
        ResourceUtils.toArrayList(norneLiaActivity().carBrands().filter { it.type == "car" })

    override fun getDateInfo(): DateInfo? {
        return null
    }

    fun navigate() = findNavController().navigate(CarBrandDirections.action())
}
