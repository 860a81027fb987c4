/*
 * Lets the user pick the previous insurer from the activity's list of all companies, using the
 * list mode of SelectFromListFragment. Selecting a company stores it on userInfo.previousCompany
 * and moves to the last-policy start-date step. Confirming moves there without storing a company.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty

import nornelia.PreviousInsuranceCompanyDirections
import androidx.navigation.fragment.findNavController
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.Company

class PreviousInsuranceCompanyFragment : SelectFromListFragment<Company>() {

    override fun getTitleRes(): Int = R.string.set_previous_insurance_company
    override fun getSecondaryHintRes(): Int = R.string.have_you_insured_before
    override fun getHintRes(): Int = 2131952856
    override fun getIconRes(): Int? = R.drawable.ic_compnay

    override fun getItems(): ArrayList<Company> = norneLiaActivity.insuranceOptions().allCompanies
    override fun isDatePicker(): Boolean = false
    /**
     * No date callback is given, and getDateInfo below also returns null, which fits isDatePicker
     * returning false.
     */
    override fun getDateSelectedAction(): ((Int, Int, Int) -> Unit)? = null


    private val onDone: () -> Unit = {
        navigate()
    }
    /**
     * The selection path writes previousCompany before navigating, so the start-date step opens
     * with the company already recorded.
     */
    override fun getItemSelectedAction(): ((Company) -> Unit)? = {
        norneLiaActivity.userInfo.previousCompany = it
        navigate()
    }

    fun navigate() {

        val action = PreviousInsuranceCompanyDirections.actionToLastPolicyStartDate()

        findNavController().navigate(action)

    }

    override fun getConfirmAction(): () -> Unit = onDone
    override fun getDateInfo(): DateInfo? = null
    override fun getDialogTitleRes(): Int? = R.string.set_previous_insurance_company
}
