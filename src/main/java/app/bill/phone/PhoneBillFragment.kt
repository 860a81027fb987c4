/*
 * Builds its form in code and talks to the presenter both ways. setUp attaches this view and calls
 * reset, which offers saved landlines through showSavedAndRecent, and the inquiry button sends the
 * typed number, whose bills come back through showBills. The presenter must be injected before
 * onCreate, which also hands it to actFromContext as the transaction fetcher, and it is detached
 * when the view is destroyed.
 */
package app.bill.phone

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.os.bundleOf
import app.bill.request.Bill
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomEditText
import javax.inject.Inject
import phone.PhoneNumber
import selnorel.BillBaseFragment
import selnorel.showPhoneBills
import selnorel.showSavedNumbers

/**
 * The landline bill tab of BillPhoneActivity: a phone number (with its area code) is asked for its
 * unpaid bills (PhoneNumberMvpPresenter); saved landlines fill the field; a bill is paid through the
 * presenter.
 */
class PhoneBillFragment : BillBaseFragment(), BillsView {

    @Inject
    lateinit var mPresenter: PhoneNumberMvpPresenter<BillsView>

    lateinit var etPhone: CustomEditText
    lateinit var savedView: LinearLayout
    lateinit var billsView: LinearLayout

    /**
     * The number given to newInstance, or empty when the fragment has no arguments or no such key.
     */
    val phoneNumber: String
        get() = arguments?.getString(ARG_PHONE).orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actFromContext?.setTransactionFetcher(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        etPhone = CustomEditText(ctx).apply {
            // Views that carry an id keep their saved state when the fragment's view is recreated.
            id = R.id.etBillLandline
            setTitle(ctx.getString(R.string.phone_number))
            inputType = InputType.TYPE_CLASS_PHONE
            setMaxLength(11)
            if (phoneNumber.isNotEmpty()) setText(phoneNumber)
        }
        savedView = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
        billsView = LinearLayout(ctx).apply { id = R.id.landlineBills; orientation = LinearLayout.VERTICAL }
        val btnInquiry = MaterialButton(ctx).apply {
            id = R.id.btnLandlineInquiry
            setText(R.string.inquiry)
            setOnClickListener { inquire() }
        }
        return ScrollView(ctx).apply {
            addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                addView(etPhone)
                addView(savedView)
                addView(btnInquiry)
                addView(billsView)
            })
        }
    }

    override fun setUp(view: View) {
        // Attaching comes first, so a view is there when reset's saved numbers arrive.
        mPresenter.attachView(this)
        mPresenter.reset()
    }

    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /** An empty number is refused on the field; else its bills are asked for. */
    private fun inquire() {
        // Old bills are cleared first, so a refused or failing inquiry leaves no results from the
        // previous number on screen.
        billsView.removeAllViews()
        // Surrounding spaces are dropped, so a field holding only spaces counts as empty.
        val number = etPhone.getText().trim()
        if (number.isEmpty()) {
            etPhone.setError(R.string.error_empty_value)
            return
        }
        etPhone.setError(null as String?)
        mPresenter.showPhoneNumber(number)
    }

    override fun showSavedAndRecent(saved: ArrayList<PhoneNumber>, recently: ArrayList<PhoneNumber>, userPhone: String) {
        // Saved and recent numbers go out as one list, saved first; showSavedNumbers gets etPhone,
        // the field those numbers fill. The presenter's reset passes an empty recent list and an
        // empty userPhone, so only saved numbers appear.
        showSavedNumbers(savedView, etPhone, saved + recently, userPhone)
    }

    override fun showBills(bills: ArrayList<Bill>) {
        // Bills are drawn into billsView with the type "phone", and the presenter goes along so
        // that a bill is paid through it.
        showPhoneBills(billsView, bills, "phone", mPresenter)
    }

    override fun showBillsLoading() {
        showLoading()
    }

    /**
     * A failed inquiry only hides the progress; this method shows no message of its own.
     */
    override fun showError() {
        hideProgress()
    }

    companion object {
        private const val ARG_PHONE = "phone"

        @JvmStatic
        fun newInstance(phoneNumber: String): PhoneBillFragment =
            PhoneBillFragment().apply { arguments = bundleOf(ARG_PHONE to phoneNumber) }
    }
}
