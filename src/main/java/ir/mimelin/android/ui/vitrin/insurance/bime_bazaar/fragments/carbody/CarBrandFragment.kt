package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import androidx.navigation.fragment.findNavController
import carbodyui.CarBrandFragmentDirections
import app.util.toArrayList
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.SelectFromListFragment
import vehiclemodel.CarBrand

/**
 * First step of the car body flow: choose the car brand.
 */
class CarBrandFragment : SelectFromListFragment<CarBrand>() {
    override val titleRes = R.string.car_body_brand_title
    override val subtitleRes = R.string.car_body_brand_subtitle
    override val emptyMessageRes = R.string.car_body_brand_empty_message
    override val iconRes: Int? = R.drawable.bb_ic_car_body_brand
    /**
     * The brand's type is also stored as the vehicle type, using the same string as both value and
     * name.
     */
    override val itemSelectedListener: (CarBrand) -> Unit = {
        norneLiaActivity().carBodyRequest().brand = it
        norneLiaActivity().carBodyRequest().vehicleType = ValueName(it.type,it.type)
        navigate()
    }
    override val buttonTextRes: Int? = R.string.car_body_brand_action

    /**
     * The button goes on with whatever brand is already stored in the request.
     */
    override val nextAction: () -> Unit = {
        navigate()
    }
    override var dateSelectedListener: ((Int, Int, Int) -> Unit)? = null
    override var isDatePicker = false
    override var dateInfo: DateInfo? = null


    override fun getItems(): ArrayList<CarBrand> {
        // Only brands whose type is "car" are listed.
        return (norneLiaActivity().carBrands().filter { it.type == "car" } as ArrayList<CarBrand>).toArrayList()
    }

    fun navigate() =
        findNavController().navigate(CarBrandFragmentDirections.toCarModelFragment())
}
