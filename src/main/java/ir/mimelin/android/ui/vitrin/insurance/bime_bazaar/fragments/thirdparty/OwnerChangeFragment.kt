/*
 * Asks whether the vehicle's plates changed, offering two fixed answers in a single column with an
 * explanatory message shown in messageView. The chosen ValueName is stored on
 * userInfo.ownerChange, and the flow then moves to the insurance-company step. Dismissing moves to
 * the same step without storing an answer.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import nornelia.OwnerChangeDirections
import base.BaseSelectFragment
import androidx.navigation.fragment.findNavController
import app.util.show
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class OwnerChangeFragment : BaseSelectFragment() {
    override val titleRes: Int
        get() = R.string.owner_change
    override val columnCount: Int
        get() = 1
    /**
     * Only the value field tells the two answers apart in code. The names are display text.
     */
    override fun getItems(): ArrayList<ValueName> =
        arrayListOf(
            ValueName(value = "with_policy", name = "خیر، تعویض پلاک نداشته‌ام"),
            ValueName(value = "ownership_change", name = "بله تعویض پلاک داشته‌ام")
        )
    override val onDismiss: () -> Unit = {
        navigate()
    }
    override val onValueSelected: (ValueName) -> Unit = {
        norneLiaActivity.userInfo.ownerChange = it
        navigate()
    }

    fun navigate() {

        val action = OwnerChangeDirections.actionToInsuranceCompany()

        findNavController().navigate(action)

    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // messageView comes from BaseSelectFragment and is made visible before its text is set.
        // The lint suppression covers assigning the literal multi-line text.
        messageView.show()
        messageView.text =
            "طبق آخرین بخشنامه بیمه مرکزی، در صورت تغییر مالکیت در مدت بیمه‌نامه قبلی تنها در شرایط زیر امکان انتقال تخفیفات بیمه شخص ثالث وجود دارد:\n" +
                    "۱. مالک جدید، الحاقیه انتقال تخفیف داشته باشد.\n" +
                    "۲. تغییر مالکیت بین بستگان درجه اول (پدر، مادر، همسر و فرزند) رخ داده باشد."
    }


}
