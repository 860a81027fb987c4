/*
 * Reuses the shared list-selection screen to list the brands from norneLiaActivity() whose type is
 * "car". When one is picked, it stores the brand in the car body request and opens model
 * selection.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import androidx.navigation.fragment.findNavController
import carbodyui.CarBrandFragmentDirections
import app.util.toArrayList
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.SelectFromListFragment
import vehiclemodel.CarBrand

class CarBrandFragment : SelectFromListFragment<CarBrand>() {
    override fun getTitleRes() = R.string.car_body_brand_title
    override fun getSecondaryHintRes() = R.string.car_body_brand_subtitle
    override fun getHintRes() = R.string.car_body_brand_empty_message
    override fun getIconRes(): Int? = R.drawable.bb_ic_car_body_brand
    /**
     * The brand's type is copied into vehicleType as both value and name. The brand must be set
     * before the model screen, which asks for models by the brand's id.
     */
    override fun getItemSelectedAction(): ((CarBrand) -> Unit)? = {
        norneLiaActivity().carBodyRequest().brand = it
        norneLiaActivity().carBodyRequest().vehicleType = ValueName(it.type,it.type)
        navigate()
    }
    override fun getDialogTitleRes(): Int? = R.string.car_body_brand_action

    override fun getConfirmAction(): () -> Unit = {
        navigate()
    }
    /**
     * This screen has no date picking, so every date hook returns null or false.
     */
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null
    override fun isDatePicker() = false
    override fun getDateInfo(): DateInfo? = null


    override fun getItems(): ArrayList<CarBrand> {
        return norneLiaActivity().carBrands().filter { it.type == "car" }.toArrayList()
    }

    fun navigate() =
        findNavController().navigate(CarBrandFragmentDirections.toCarModelFragment())
}
