package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.PriceFormatter
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity

/**
 * The user's insurances screen of the car insurance flow; CarInsurancePresenter.getMyInsurances
 * takes it and hands it back with the list through CarInsuranceView.showMyInsurances.
 */
class MyInsuranceFragment : Fragment() {

    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as NorneLiaActivity).presenter.getMyInsurances(this)
    }

    /** One row per insurance: its title, amount (rial, shown in toman) and date; a line saying so when there is none. */
    fun showInsurances(insurances: List<Transaction>) {
        list.removeAllViews()
        if (insurances.isEmpty()) {
            list.addView(TextView(requireContext()).apply { setText(R.string.my_insurances_empty) })
        }
        insurances.forEach {
            list.addView(TextView(requireContext()).apply {
                text = listOfNotNull(it.title, PriceFormatter.format(it.amount) + " " + getString(R.string.toman), it.date).joinToString(" | ")
            })
        }
    }
}
