/*
 * Start screen of the insurance flow. It tailors the description, and for car body also the image,
 * to the insurance type held by host(), then hands control to host().openNext() when the start
 * button is pressed.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.NorneLiaStartBinding
import base.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity

class NorneLiaStart : BaseFragment() {

    private lateinit var binding: NorneLiaStartBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NorneLiaStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only ThirdParty and CarBody set a description; any other type leaves description null,
        // so the inflated layout's text and image stay as they are.
        var description: String? = null
        when (host().insuranceType) {
            NorneLiaActivity.InsuranceType.ThirdParty -> {
                description = getString(R.string.insurance_item_title_third_party_party)
            }
            NorneLiaActivity.InsuranceType.CarBody -> {
                description = getString(R.string.insurance_item_title_body)
                binding.imgInsurance.setImageResource(R.drawable.img_insurance_body)
            }
            else -> {}
        }
        description?.let {
            binding.tvDescription.text = it
        }

        // Listeners are attached only after binding has been inflated in onCreateView, which the
        // lateinit field requires.
        setupClickListener()
    }


    private fun setupClickListener() {
        binding.btnStart.setOnClickListener {
            navigate()
        }
    }


    private fun navigate() {
        host().openNext()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
