/*
 * Lets the user choose how a flight refund is paid out, then builds a refund request and hands it
 * to the injected presenter. The request combines the navigation arguments with that choice. The
 * presenter is attached once the view exists and detached in onDestroyView. The two pay-way items
 * act as one single-choice group through paired click and check listeners. navigateToResult moves
 * to the result screen when it is invoked through the view contract.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.pay_way

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.flight.refund.reason.ReasonFragment
import ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund.RefundType
import javax.inject.Inject
import kotlinx.android.synthetic.main.payway_fragment.*
import flight.FlightRefundBody
import refund.BaseFragment
import rxbase.BasePresenterContract
import refundpayway.PayWayContract
import refundpayway.PayWayFragmentArgs
import refundpayway.PayWayFragmentDirections

internal class PayWayFragment : BaseFragment(), PayWayContract.View {

	@Inject
	lateinit var mPresenter: PayWayContract.Presenter<PayWayContract.View>

	private val args: PayWayFragmentArgs by navArgs()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.payway_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		mPresenter.attachView(this)
		super.onViewCreated(view, savedInstanceState)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onDestroyView() {
		mPresenter.detachView()
		super.onDestroyView()
	}

	override fun setupViews(view: View) {
		// Each tap toggles the tapped item, and if it is now checked the other item is cleared, so
		// at most one pay way stays selected.
		charge7030.setOnClickListener {
			charge7030.toggleRadioButton()
			if (charge7030.isRadioChecked)
				bankAccount.setRadioChecked(false)
		}
		bankAccount.setOnClickListener {
			bankAccount.toggleRadioButton()
			if (bankAccount.isRadioChecked)
				charge7030.setRadioChecked(false)
		}
		// Keeps the same exclusion when a radio button is checked directly rather than through a
		// tap on its row.
		charge7030.setOnRightRadioButtonOnCheckListener { checked -> if (checked) bankAccount.setRadioChecked(false) }
		bankAccount.setOnRightRadioButtonOnCheckListener { checked -> if (checked) charge7030.setRadioChecked(false) }

		// While the credit switch is on, tapping the bank item only turns its switch off
		if (charge7030.isSwitchChecked)
			// This check runs only once, during setup. If the credit switch is on at that moment,
			// this listener replaces the toggling one above.
			bankAccount.setOnClickListener { bankAccount.setSwitchCheck(false) }

		onlineRefund.setOnClickListener {
			// With neither item checked the request still goes out with the credit value. For
			// example, if nothing is selected, payWayStr becomes "Credit".
			val payWayStr = when {
				charge7030.isRadioChecked -> PayWayString.Credit.payWayStr
				bankAccount.isRadioChecked -> PayWayString.Bank.payWayStr
				else -> PayWayString.Credit.payWayStr
			}

			val body = FlightRefundBody(
				args.identifier,
				args.tripType,
				when (ReasonFragment.RefundReason.fromReasonStr(args.reason)) {
					ReasonFragment.RefundReason.PersonalReason -> RefundType.NORMAL_REFUND.type
					ReasonFragment.RefundReason.FlightCancel,
					ReasonFragment.RefundReason.ChangesOnScheduleMorethanTwoH -> RefundType.FULL_REFUND.type
				},
				args.reason,
				null,
				payWayStr,  // from view radio button
				args.passengers.personId!!,
			)
			mPresenter.submitRefund(body)
		}
	}

	override fun navigateToResult() {
		findNavController().navigate(PayWayFragmentDirections.actionPayWayFragmentToResultRefunfFragment())
	}

	@Keep
	internal enum class PayWayString(val payWayStr: String) {
		Credit("Credit"),
		Bank("BankPayment")
	}

	companion object
}
