/*
 * Asks the user why they want a flight refund. Three items behave as a single-choice group, and
 * the chosen reason's string is forwarded to the next destination together with the incoming
 * identifier and trip type. That string is later turned back into a RefundReason by fromReasonStr,
 * so both must use the same spellings. The binding is created in onCreateView and must exist
 * before setupViews reads it.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.reason

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.ui.binding.ReasonFragmentBinding
import javax.inject.Inject
import refund.BaseFragment
import rxbase.BasePresenterContract
import refundreason.ReasonFragmentArgs
import refundreason.ReasonFragmentDirections

internal class ReasonFragment : BaseFragment() {

	@Inject
	lateinit var presenter: BasePresenterContract<Any>

	private lateinit var binding: ReasonFragmentBinding
	private val args: ReasonFragmentArgs by navArgs()


	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = ReasonFragmentBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun setupViews(view: View) {
		val binding = binding
		binding.apply {
			// Each tap toggles the tapped item, and if it is now checked the other two are
			// cleared, so at most one reason stays checked.
			personalItem.setOnClickListener {
				personalItem.toggleRadioButton()
				if (personalItem.isRadioChecked) {
					cancelItem.setRadioChecked(false)
					changesItem.setRadioChecked(false)
				}
			}
			cancelItem.setOnClickListener {
				cancelItem.toggleRadioButton()
				if (cancelItem.isRadioChecked) {
					personalItem.setRadioChecked(false)
					changesItem.setRadioChecked(false)
				}
			}
			changesItem.setOnClickListener {
				changesItem.toggleRadioButton()
				if (changesItem.isRadioChecked) {
					cancelItem.setRadioChecked(false)
					personalItem.setRadioChecked(false)
				}
			}

			// Applies the same exclusion when a radio button is checked directly instead of by
			// tapping its row.
			personalItem.setOnRightRadioButtonOnCheckListener { checked ->
				if (checked) {
					cancelItem.setRadioChecked(false)
					changesItem.setRadioChecked(false)
				}
			}
			cancelItem.setOnRightRadioButtonOnCheckListener { checked ->
				if (checked) {
					personalItem.setRadioChecked(false)
					changesItem.setRadioChecked(false)
				}
			}
			changesItem.setOnRightRadioButtonOnCheckListener { checked ->
				if (checked) {
					cancelItem.setRadioChecked(false)
					personalItem.setRadioChecked(false)
				}
			}

			// While the personal switch is on, tapping the other items only turns their switch off
			if (personalItem.isSwitchChecked) {
				changesItem.setOnClickListener { changesItem.setSwitchCheck(false) }
				cancelItem.setOnClickListener { cancelItem.setSwitchCheck(false) }
			}

			submitButton.setOnClickListener {
				// When no reason is checked, only a message is shown and nothing navigates.
				if (!personalItem.isRadioChecked && !changesItem.isRadioChecked && !cancelItem.isRadioChecked)
					showMessage("لطفا یکی گزینه\u200c\u200cها را انتخاب کنید")
				else {
					val refundReason =
						when {
							personalItem.isRadioChecked -> RefundReason.PersonalReason
							changesItem.isRadioChecked -> RefundReason.ChangesOnScheduleMorethanTwoH
							else -> RefundReason.FlightCancel
						}

					findNavController()
						.navigate(
							ReasonFragmentDirections.actionReasonFragmentToList(
								args.identifier,
								args.tripType,
								refundReason.reasonStr
							)
						)
				}
			}
		}
	}

	@Keep
	internal enum class RefundReason(val reasonStr: String) {
		PersonalReason("PersonalReason"),
		FlightCancel("FlightCancel"),
		ChangesOnScheduleMorethanTwoH("ChangesOnScheduleMorethanTwoH");

		companion object {
			/**
			 * Unknown strings fall back to PersonalReason instead of failing. For example,
			 * "flightcancel" in the wrong case becomes PersonalReason, which PayWayFragment then
			 * maps to a normal refund.
			 */
			fun fromReasonStr(reasonStr: String): RefundReason {
				return when (reasonStr) {
					"PersonalReason" -> PersonalReason
					"FlightCancel" -> FlightCancel
					"ChangesOnScheduleMorethanTwoH" -> ChangesOnScheduleMorethanTwoH
					else -> PersonalReason
				}
			}
		}
	}

	companion object
}
