/*
 * Collects the car price in a text field that reformats itself as the user types. Next is enabled
 * only once the parsed amount reaches 50000000. Next or keyboard Done saves the amount as a string
 * on the car body request and moves to the accessories value step. A price already on the request
 * is put back into the field when the view is set up.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import base.BaseFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.findNavController
import alert.MessageUtils
import app.ui.binding.FragmentCarValueBinding
import app.util.formatPrice
import navigation.CarValueFragmentDirections

class CarValueFragment : BaseFragment() {

    private lateinit var binding: FragmentCarValueBinding
    /**
     * The watcher detaches itself before rewriting the text, so its own setText does not re-enter
     * afterTextChanged, and it reattaches afterwards.
     */
    private class PriceTextWatcher(
        private val binding: FragmentCarValueBinding,
        private val fragment: CarValueFragment
    ) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            try {
                binding.carAmount.removeTextChangedListener(this)
                binding.carAmount.setText(fragment.priceValue.formatPrice())
                // setText moves the cursor, so the cursor is put back at the end of the new text.
                binding.carAmount.setSelection(binding.carAmount.text?.length ?: 0)
                binding.nextBtn.isEnabled = fragment.priceValue >= 50000000
                binding.carAmount.addTextChangedListener(this)
            } catch (e: Exception) {
                // priceValue throws when the text holds non-digit characters or a number too large
                // for Long. In that case the button is disabled, the text stays as typed, and a
                // message is shown.
                binding.nextBtn.isEnabled = false
                binding.carAmount.removeTextChangedListener(this)
                binding.carAmount.setSelection(binding.carAmount.text?.length ?: 0)
                MessageUtils.showMessage(fragment.norneLiaActivity, "فرمت مقدار وارد شده صحیح نمی‌باشد")
                binding.carAmount.addTextChangedListener(this)
            }
        }
    }

    /**
     * Strips commas and then parses. Empty text gives 0, so a cleared field fails the minimum
     * check and keeps Next disabled.
     */
    val priceValue: Long
        get() = (binding.carAmount.text?.replace("[,]".toRegex(), "")).takeIf { !it.isNullOrEmpty() }
            ?.toLong() ?: 0L


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentCarValueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding.nextBtn.setOnClickListener {
            navigate()
        }
        binding.carAmount.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && binding.nextBtn.isEnabled)
                navigate()
            // The action counts as handled in every case; Done with Next disabled does nothing.
            true
        }
        binding.carAmount.addTextChangedListener(PriceTextWatcher(binding, this))
        // The watcher is already attached at this point, so the setText below runs through it and
        // gets reformatted.
        norneLiaActivity.carBodyRequest()?.carPrice.let {
            if (it != null) {
                binding.nextBtn.isEnabled = true
                // This setText fires the watcher, which recomputes the button state from the
                // minimum, replacing the enabled value set just above.
                binding.carAmount.setText(it.toLong().formatPrice())
            }
        }
    }

    /**
     * Called by the button and by Done. Both are gated by the minimum through the button's enabled
     * state.
     */
    fun navigate() {
        // Saves the comma-stripped amount as a decimal string; for example, a field reading
        // 60,000,000 is saved as "60000000".
        norneLiaActivity.carBodyRequest().setTempCarPrice(priceValue.toString())
        findNavController().navigate(CarValueFragmentDirections.toAccessoriesValue())
    }

}
