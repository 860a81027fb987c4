package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.PreviousInsuranceCompanyDirections
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company

class PreviousInsuranceCompanyFragment : SelectFromListFragment<Company>() {

    override val titleRes: Int = R.string.set_previous_insurance_company
    override val secondaryHintRes: Int = R.string.have_you_insured_before
    override val hintRes: Int = 2131952856
    override val iconRes: Int? = R.drawable.ic_compnay

    /**
     * The list is read from the activity's insurance data each time it is accessed.
     */
    override val items: ArrayList<Company>
        get() = bimeActivity.insuranceData.allCompanies
    /**
     * This is plain list selection, so dateSelectedAction and dateInfo stay null.
     */
    override val isDatePicker: Boolean = false
    override val dateSelectedAction: ((Int, Int, Int) -> Unit)? = null


    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * Picking a company saves it and opens the last policy start date step.
     */
    override val itemSelectedAction: ((Company) -> Unit)? = {
        bimeActivity.userInfo.previousCompany = it
        navigate()
    }

    fun navigate() {

        val action = PreviousInsuranceCompanyDirections.actionToLastPolicyStartDate()

        findNavController().navigate(action)

    }

    override val confirmAction: (() -> Unit)?
        get() = onDone
    override val dateInfo: DateInfo? = null
    override val dialogTitleRes: Int?
        get() = R.string.set_previous_insurance_company
}
