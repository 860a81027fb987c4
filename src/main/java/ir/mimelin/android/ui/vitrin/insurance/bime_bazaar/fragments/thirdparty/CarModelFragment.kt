/*
 * Lists the models of the brand picked on the previous step, records the user's choice on the
 * shared vehicleSelection and then navigates onward.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import androidx.navigation.fragment.findNavController
import ak.CarModelDirections
import vehiclemodel.CarModel

class CarModelFragment : SelectFromListFragment<CarModel>() {

    // String resource ids
    override fun getTitleRes(): Int = 2131953002
    override fun getHintRes(): Int = 2131953001
    override fun getSecondaryHintRes(): Int = 2131951852

    // Drawable resource id
    override fun getIconRes(): Int? = 2131231070

    /**
     * Writes the model into the shared selection first, so later steps already see it when
     * navigation happens.
     */
    override fun getItemSelectedAction(): (CarModel) -> Unit = {
        norneLiaActivity().vehicleSelection().model = it

        navigate()
    }

    override fun getDialogTitleRes(): Int? = 2131953001

    override fun getConfirmAction(): () -> Unit = { navigate() }

    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null

    override fun isDatePicker(): Boolean {
        return false
    }

    override fun getDateInfo(): DateInfo? = null

    /**
     * Reads the brand from vehicleSelection, so a brand must have been stored before this screen
     * loads; with no brand set, modelsForBrand receives a null code.
     */
    override fun getItems(): ArrayList<CarModel> =
        norneLiaActivity().modelsForBrand(norneLiaActivity().vehicleSelection().brand?.code())

    fun navigate() = findNavController().navigate(CarModelDirections.action())
}
