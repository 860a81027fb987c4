/*
 * Builds its layout in code: an operator radio group, price chips taken from
 * DirectChargeFragment's amounts, and a buy button. Picking a chip stores its amount. buy first
 * checks that an operator and an amount were chosen. It then builds a non-direct top-up request
 * for the stored user phone, keeps the request on the host activity and submits it through the
 * host's presenter. If the host is not a BaseActivity, buy does nothing.
 */
package chargecode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import directcharge.DirectChargeFragment
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.OperatorListRadioGroup
import ir.mimelin.android.widget.PriceChipGroup
import phone.PhoneNumber

/**
 * The charge-code (PIN) purchase page of the charge tabs: an operator and an amount, bought for the
 * user's own number through the host's presenter (transaction/mobile/topup, type pin).
 */
class ChargeCodeFragment : Fragment() {

    /**
     * Set in onCreateView; reading them before the view exists throws.
     */
    lateinit var rgOperator: OperatorListRadioGroup
    lateinit var priceChips: PriceChipGroup

    /**
     * Null until a chip is picked, and buy takes null to mean no amount has been chosen.
     */
    private var amountToman: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // View ids let the framework save and restore the widgets' state when the fragment is
        // recreated.
        rgOperator = OperatorListRadioGroup(ctx).apply { id = R.id.rgChargeCodeOperator }
        priceChips = PriceChipGroup(ctx).apply {
            id = R.id.chargeCodePrices
            chipGroupListener = { amountToman = it }
            // Each amount is paired with false, so no chip starts selected.
            setData(ArrayList(DirectChargeFragment.CHARGE_AMOUNTS_TOMAN.map { it to false }), 3)
        }
        val btnBuy = MaterialButton(ctx).apply {
            id = R.id.btnChargeCodeBuy
            setText(R.string.buy)
            setOnClickListener { buy() }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // 80dp of top padding in pixels, e.g. 80 × 2.0 = 160 px at density 2.
            setPadding(0, (80 * resources.displayMetrics.density).toInt(), 0, 0)
            addView(rgOperator)
            addView(priceChips)
            addView(btnBuy)
        }
    }

    private fun buy() {
        val host = activity as? BaseActivity ?: return
        // The operator is checked first; each missing choice shows a toast and stops the purchase.
        val operator = rgOperator.selectedOperator ?: return host.showToast(R.string.charge_type)
        val amount = amountToman ?: return host.showToast(R.string.payment_amount)
        // The amount goes from toman to rial by × 10, e.g. 5,000 toman becomes 50,000 rial.
        val request = MobileTopUpTransactionRequest(
            operator = operator.value,
            amountRial = amount * 10L,
            title = getString(R.string.charging_code),
            mobile = PhoneNumber(number = Base.getInstance().dataManager.getUserPhone()),
            isDirect = false
        )
        // Stored on the host before submitting, so it is kept even when the presenter is null and
        // nothing is sent.
        host.setTopUpRequest(request)
        host.getPresenter()?.submitTopUp(request)
    }

    companion object FACTORY {
        @JvmStatic
        fun newInstance(args: Bundle?): ChargeCodeFragment = ChargeCodeFragment().apply { arguments = args }
    }
}
