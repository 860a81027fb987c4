/*
 * Collects the value of the car's accessories for the car body insurance request, as one step that
 * then moves on to the had-insurance screen. On every edit the text field is rewritten through
 * formatKotlin, and the next button tracks whether a usable value is present. A "no accessories"
 * checkbox empties the field and stands for a value of zero. A value already saved in the shared
 * request is restored when the view is built. The viewReady flag stays false until a runnable
 * posted to the root view runs, so that restore cannot navigate on its own.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import alert.MessageUtils
import base.BaseFragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.navigation.fragment.findNavController
import app.ui.binding.FragmentCarAccessoriesValueBinding
import directions.CarAccessoriesValueFragmentDirections
import app.util.formatKotlin

class CarAccessoriesValueFragment : BaseFragment() {
	private lateinit var binding: FragmentCarAccessoriesValueBinding
	private var viewReady = false
	
	/**
	 * Remove all commas( , ) and return the clean value
	 */
	private fun getParsedValue() =
		binding.textInputEditText.text?.toString()?.replace("[,]".toRegex(), "")
			?.let { if (it.isEmpty()) 0L else it.toLong() } ?: 0L
	
	
	/**
	 * The listeners are wired before the saved value is restored, so the format watcher also
	 * reformats the restored text. Returns whether the runnable that sets viewReady was queued,
	 * which onViewCreated ignores.
	 */
	private fun setupViews(): Boolean {
		// Checking the box while the saved value is restored must not navigate yet
		viewReady = false
		binding.nextButton.setOnClickListener {
			navigate()
		}
		// Returning true consumes every editor action, not just Done, but only Done navigates.
		binding.textInputEditText.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE)
				navigate()
			true
		}
		binding.textInputEditText.addTextChangedListener(
			ValueFormatWatcher(
				binding,
				this
			)
		)
		binding.textInputEditText.addTextChangedListener(ButtonStateWatcher(binding))
		
		// Unchecking disables the next button even if the field holds text, until the next edit
		// turns it on again.
		binding.noAccessoriesCheckBox.setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) {
				binding.textInputEditText.setText("")
			}
			binding.textInputEditText.isEnabled = !isChecked
			binding.nextButton.isEnabled = isChecked
			if (isChecked && viewReady) {
				navigate()
			}
		}
		
		// A saved value that parses to 0, such as the "0" stored after the box was ticked,
		// re-checks the box; because viewReady is still false here, that does not navigate.
		hostActivity.carBodyRequest()?.accessoriesValue?.let { value ->
			binding.textInputEditText.setText(value)
			binding.nextButton.isEnabled = true
			if (getParsedValue() == 0L)
				binding.noAccessoriesCheckBox.isChecked = true
		}
		
		return binding.root.post {
			viewReady = true
		}
	}
	
	private class ValueFormatWatcher(
		private val binding: FragmentCarAccessoriesValueBinding,
		private val fragment: CarAccessoriesValueFragment
	) : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		/**
		 * Rewrites the field as the parsed number passed through formatKotlin; getParsedValue
		 * strips the commas again on the next read.
		 */
		override fun afterTextChanged(s: Editable?) {
			try {
				// Detaching before setText keeps the rewrite from calling afterTextChanged again
				// and looping; both branches re-attach it at the end.
				binding.textInputEditText.removeTextChangedListener(this)
				binding.textInputEditText.setText(
					fragment.getParsedValue().formatKotlin()
				)
				// setText resets the cursor, so it is moved back to the end to let typing
				// continue.
				binding.textInputEditText.setSelection(binding.textInputEditText.text?.length ?: 0)
				// Only a value above zero enables the button, so an entry of 0 keeps it off.
				binding.nextButton.isEnabled = fragment.getParsedValue() > 0
				binding.textInputEditText.addTextChangedListener(this)
			} catch (_: Exception) {
				binding.textInputEditText.removeTextChangedListener(this)
				binding.textInputEditText.setSelection(binding.textInputEditText.text?.length ?: 0)
				binding.nextButton.isEnabled = false
				MessageUtils.showMessage(fragment.hostActivity, "فرمت مقدار وارد شده صحیح نمی\u200cباشد.")
				binding.textInputEditText.addTextChangedListener(this)
			}
		}
	}
	
	private class ButtonStateWatcher(private val binding: FragmentCarAccessoriesValueBinding) :
		TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		override fun afterTextChanged(s: Editable?) {
			// Enables the button for any non-empty text, regardless of its numeric value.
			binding.nextButton.isEnabled = binding.textInputEditText.text?.isNullOrEmpty() == false
		}
	}
	
	fun navigate() {
		hostActivity.showCardSelection()
		// Stores the number without commas, e.g. "1,250,000" becomes "1250000", which is what the
		// restore in setupViews reads back.
		hostActivity.carBodyRequest().setAccessoriesValue(getParsedValue().toString())
		findNavController().navigate(CarAccessoriesValueFragmentDirections.toCarBodyHadInsuranceFragment())
	}
	
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentCarAccessoriesValueBinding.inflate(inflater, container, false)
		return binding.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
	}
	
	private val viewCache = mutableMapOf<Int, View>()
	
	override fun clearViewCache() {
		viewCache.clear()
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}
}
