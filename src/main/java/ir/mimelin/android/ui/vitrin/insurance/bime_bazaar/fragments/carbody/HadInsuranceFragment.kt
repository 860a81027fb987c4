/*
 * Asks about previous insurance with a radio group, preselects the answer saved in the third-party
 * request, and routes onward. A check made by the user navigates at once, and the continue button
 * navigates with whatever is checked. The ready flag, set one frame later via post, keeps the
 * restoring check from navigating. navigate writes to the car-body request and picks the next
 * screen from the checked button.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import app.insurance.ui.BaseFragment
import app.ui.binding.FragmentHadInsuranceBinding
import directions.ActionHadInsuranceDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName

class HadInsuranceFragment : BaseFragment() {
    private lateinit var binding: FragmentHadInsuranceBinding
    private var ready = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHadInsuranceBinding.inflate(inflater, container, false)
        binding.tvTitle.text = getString(2131952354)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {
        // Reset before restoring so that running initViews again, for example when the view is
        // recreated, does not navigate on the restoring check.
        ready = false
        // The saved answer is read from the third-party request, not the car-body one; a value
        // other than the three handled here enables continue but checks nothing.
        requireBimeActivity().thirdPartyRequest().previousInsurance()?.value?.let {
            binding.btnContinue.isEnabled = true
            if (it == "new") {
                binding.radioGroup.check(R.id.cornerRb)
            }
            if (it == "invalid") {
                binding.radioGroup.check(R.id.invalidRb)
            }
            if (it == "without") {
                binding.radioGroup.check(R.id.profEmpRb)
            }
        }
        // A checkedId of -1 means no selection, so continue is disabled.
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            binding.btnContinue.isEnabled = checkedId != -1
            if (ready) {
                navigate()
            }
        }
        binding.btnContinue.setOnClickListener { navigate() }
        // Checks made while restoring the previous answer must not navigate
        binding.root.post { ready = true }
    }

    /**
     * Navigate to next fragment
     */
    fun navigate() {
        // invalidRb marks prior insurance and leads to the car-body no-damage-years step.
        if (binding.radioGroup.checkedRadioButtonId == R.id.invalidRb) {
            requireBimeActivity().carBodyRequest().setHadInsurance(true)
            findNavController().navigate(ActionHadInsuranceDirections.actionToCarBodyNoDamageYears())
        } else {
            // The other answers skip that step by storing the first configured car-body year;
            // first() throws NoSuchElementException if carBodyYears() is empty.
            requireBimeActivity().carBodyRequest().setNoDamageYears(
                ValueName(requireBimeActivity().carBodyConfig.carBodyYears().first().toInt().toString())
            )
            // cornerRb matches the saved value "new" and flags a new car; any other check records
            // no prior insurance.
            if (binding.radioGroup.checkedRadioButtonId == R.id.cornerRb) {
                requireBimeActivity().carBodyRequest().setNewCar(true)
            } else {
                requireBimeActivity().carBodyRequest().setHadInsurance(false)
            }
            findNavController().navigate(ActionHadInsuranceDirections.actionToThirdPartyNoDamageYears())
        }
    }
}
