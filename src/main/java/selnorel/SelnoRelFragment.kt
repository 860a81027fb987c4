package selnorel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import app.bill.model.BillResponse
import app.bill.request.Bill
import app.bill.request.BillPaymentRequest
import app.flight.payment.PaymentTransferContract
import app.util.PriceFormatter
import com.google.android.material.button.MaterialButton
import directcharge.checkedOperator
import directcharge.mobileNumberField
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import javax.inject.Inject
import phone.PhoneNumber

/**
 * The mobile bill tab of BillPhoneActivity: a mobile number and its operator are asked for their unpaid
 * bills (OperatorPresenter); saved mobile numbers fill the field; a bill is paid through the presenter.
 */
class SelnoRelFragment : BillBaseFragment(), InquiryView {

    @Inject
    lateinit var mPresenter: InquiryPresenter<InquiryView>

    lateinit var etPhone: CustomEditText
    lateinit var rgOperator: OperatorListRadioGroup
    lateinit var savedView: LinearLayout
    lateinit var billsView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actFromContext?.setTransactionFetcher(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        rgOperator = OperatorListRadioGroup(ctx).apply { id = R.id.rgBillOperator }
        etPhone = mobileNumberField(ctx, R.id.etBillMobile, rgOperator)
        arguments?.getString(ARG_PHONE)?.takeIf { it.isNotEmpty() }?.let { etPhone.setText(it) }
        savedView = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        billsView = LinearLayout(ctx).apply { id = R.id.mobileBills; orientation = LinearLayout.VERTICAL }
        val btnInquiry = MaterialButton(ctx).apply {
            id = R.id.btnMobileBillInquiry
            setText(R.string.inquiry)
            setOnClickListener { inquire() }
        }
        return ScrollView(ctx).apply {
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(etPhone)
                addView(savedView)
                addView(rgOperator)
                addView(btnInquiry)
                addView(billsView)
            })
        }
    }

    override fun setUp(view: View) {
        mPresenter.attachView(this)
        mPresenter.reset()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /** An empty number, or one of no mobile operator, is refused on the field; else its bills are asked for. */
    private fun inquire() {
        billsView.removeAllViews()
        val operator = checkedOperator(etPhone, rgOperator) ?: return
        mPresenter.inquireBill(operator, etPhone.getText().trim())
    }

    override fun showSuggestions(saved: ArrayList<PhoneNumber>, recent: ArrayList<PhoneNumber>, selected: String) {
        showSavedNumbers(savedView, etPhone, saved + recent, selected)
    }

    override fun showBills(bills: ArrayList<Bill>) {
        showPhoneBills(billsView, bills, "mobile", mPresenter)
    }

    companion object {
        private const val ARG_PHONE = "phone"

        @JvmStatic
        fun newInstance(phoneNumber: String): SelnoRelFragment =
            SelnoRelFragment().apply { arguments = bundleOf(ARG_PHONE to phoneNumber) }
    }
}

/**
 * One button per saved or recent number (its alias, else the number) that fills [field]; [selected]
 * fills an empty field.
 */
fun showSavedNumbers(container: LinearLayout, field: CustomEditText, numbers: List<PhoneNumber>, selected: String) {
    container.removeAllViews()
    numbers.filter { !it.number.isNullOrEmpty() }.forEach { number ->
        container.addView(MaterialButton(container.context).apply {
            text = number.alias ?: number.number
            setOnClickListener { field.setText(number.number) }
        })
    }
    if (selected.isNotEmpty() && field.getText().isEmpty()) field.setText(selected)
}

/**
 * One row per phone bill (its title and amount); tapping one pays it through [presenter]. The bill and
 * payment ids come in the bill's rows, titled "billId" and "paymentId".
 */
fun showPhoneBills(container: LinearLayout, bills: List<Bill>, type: String, presenter: PaymentTransferContract<*>) {
    container.removeAllViews()
    bills.forEach { bill ->
        val billId = bill.rows.firstOrNull { it.title == "billId" }?.value
        val paymentId = bill.rows.firstOrNull { it.title == "paymentId" }?.value
        container.addView(MaterialButton(container.context).apply {
            text = "${bill.title.orEmpty()} - ${PriceFormatter.convertToRial(bill.price / 10)}"
            setOnClickListener {
                val info = BillResponse.BillInfo().apply {
                    this.billId = billId
                    this.paymentId = paymentId
                    this.title = bill.title
                    this.type = type
                    priceRial = bill.price.toString()
                    priceToman = (bill.price / 10).toString()
                }
                presenter.payBillWithDetails(BillPaymentRequest(billId, paymentId, bill.price.toString()), info)
            }
        })
    }
}
