/*
 * Lists car models for the brand stored in the request. Picking a model stores it and moves on to
 * car usage; the confirm action moves on without storing anything.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import androidx.navigation.fragment.findNavController
import carbodyui.CarModelFragmentDirections
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.SelectFromListFragment
import vehiclemodel.CarModel

class CarModelFragment : SelectFromListFragment<CarModel>() {
    override fun getTitleRes() = R.string.car_body_model_title
    override fun getSecondaryHintRes() = R.string.car_body_model_subtitle
    override fun getHintRes() = R.string.car_body_model_empty_message
    override fun getIconRes(): Int? = R.drawable.ic_car_model
    override fun getItemSelectedAction(): ((CarModel) -> Unit)? = {
        norneLiaActivity().carBodyRequest().model = it
        navigate()
    }
    override fun getDialogTitleRes(): Int? = R.string.car_body_model_action

    override fun getConfirmAction(): () -> Unit = {
        navigate()
    }
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null
    override fun isDatePicker() = false
    override fun getDateInfo(): DateInfo? = null


    override fun getItems(): ArrayList<CarModel> {
        // The brand id is null when no brand was chosen; what carModels returns in that case is
        // decided by the activity.
        return norneLiaActivity().carModels(norneLiaActivity().carBodyRequest().brand?.id)
    }

    fun navigate() =
        findNavController().navigate(CarModelFragmentDirections.toCarUsage())
}
