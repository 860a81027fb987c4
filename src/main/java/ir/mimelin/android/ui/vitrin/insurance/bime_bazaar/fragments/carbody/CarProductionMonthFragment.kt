/*
 * Shows the twelve production months as a three-column picker, stores a picked month on the car
 * body request, and then moves to the car value step. Dismissing also moves to that step.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import base.BaseSelectFragment
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import navigation.CarProductionMonthFragmentDirections

class CarProductionMonthFragment : BaseSelectFragment() {
    override val titleRes = R.string.select_month
    override val columnCount = 3
    /**
     * Dismissing still advances to the next step, and any month already set on the request stays
     * as it was.
     */
    override val onDismiss: () -> Unit = { navigate() }
    override val onValueSelected: (ValueName) -> Unit = {
        this.norneLiaActivity.carBodyRequest().setProductionMonth(it)
        navigate()
    }

    /**
     * Values are the strings "1" to "12" in calendar order, and each label is the month name shown
     * in the grid.
     */
    override fun getItems() = arrayListOf(
        ValueName("1", "فروردین"),
        ValueName("2", "اردیبهشت"),
        ValueName("3", "خرداد"),
        ValueName("4", "تیر"),
        ValueName("5", "مرداد"),
        ValueName("6", "شهریور"),
        ValueName("7", "مهر"),
        ValueName("8", "آبان"),
        ValueName("9", "آذر"),
        ValueName("10", "دی"),
        ValueName("11", "بهمن"),
        ValueName("12", "اسفند")
    )

    fun navigate() {
        findNavController().navigate(CarProductionMonthFragmentDirections.toCarValue())
    }
}
