/*
 * Bill payment screen: the user enters a bill id and a pay id, by typing or by scanning a barcode,
 * then asks the presenter to look the bill up. Tapping the returned bill row asks the presenter to
 * pay it. Each request is first handed to the host activity through setTopUpRequest and then
 * passed to the presenter. The presenter must be assigned before onCreate, which registers it with
 * the activity, and it is attached to this fragment as its view in onViewCreated. Scanning goes
 * through a camera permission dialog, a permission request and a scanner activity, whose result
 * fills both fields.
 */
package bill

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.bill.model.BillResponse
import app.ui.sheet.DialogBuilder
import app.flight.model.InquiryAdapter
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.BarcodeScanActivity
import ir.mimelin.android.widget.CustomEditText
import kotlinx.android.synthetic.main.fragment_bill_service.*
import app.bill.request.BillPaymentRequest
import app.util.Logger
import app.util.ResourceUtils
import org.jetbrains.anko.internals.AnkoInternals

class BillServiceFragment : BaseFragment() {

    /**
     * Must be assigned before onCreate runs, because a lateinit property throws on first access
     * while unset, and newInstance does not set it.
     */
    lateinit var mPresenter: BillPresenter<Any>
    /**
     * Created in setUp and null until then; showBillDetails checks for null before replacing rows.
     */
    var adapter: InquiryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBaseActivity()?.setTransactionFetcher(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_bill_service, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the list that shows inquiry results. Tapping a ChargeItem row pays that bill, and the
     * when ignores any other item type.
     */
    override fun setUp(view: View) {
        adapter = InquiryAdapter(mutableListOf()) { item ->
            when (item) {
                is InquiryAdapter.InquiryItem.ChargeItem -> {
                    // Unlike the inquiry request, this one carries the amount, taken from the
                    // bill's rial price. Both fields are read again at tap time, so any edit made
                    // after the inquiry goes into the payment.
                    val request = BillPaymentRequest(
                        etBillId.text,
                        etPayId.text,
                        item.data.priceRial.toString()
                    )
                    getBaseActivity()?.setTopUpRequest(request)
                    mPresenter.payBillWithDetails(request, item.data)
                }
            }
        }
        rv.apply {
            this@BillServiceFragment.adapter?.attachTo(this)
            rv.background = GradientDrawable().apply {
                // A 12 dp corner radius in pixels, for example 36 px at density 3.
                cornerRadius = requireContext().resources.displayMetrics.density * 12f
                setColor(ContextCompat.getColor(requireContext(), R.color.surface_var))
            }
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this.adapter = this@BillServiceFragment.adapter
        }
        setupListeners()
    }

    /**
     * The inquiry button is enabled only while both fields hold text.
     */
    fun setupListeners() {
        btnInquiry.setOnClickListener { onInquiryClick(it) }
        btnBarcode.setOnClickListener { onBarcodeClick(it) }

        etBillId.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String?) {
                // The new text of this field is checked together with the current text of the
                // other field, so the button turns on as soon as the second field gets its first
                // character.
                btnInquiry.isEnabled = etPayId.text.isNotEmpty() && !text.isNullOrEmpty()
            }
            override fun onTextCleared() {}
        })

        etPayId.setMTextChangeListener(object : CustomEditText.AmountTextChangeListener {
            override fun onTextChanged(text: String?) {
                btnInquiry.isEnabled = etBillId.text.isNotEmpty() && !text.isNullOrEmpty()
            }
            override fun onTextCleared() {}
        })
    }

    /**
     * Shows the single returned bill as the only row and replaces any earlier result; a null bill
     * leaves the list as it was.
     */
    override fun showBillDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        if (billInfo == null || adapter == null) return
        val items = listOf(billInfo).map {
            InquiryAdapter.InquiryItem.ChargeItem(it)
        }
        adapter?.replaceItems(items)
    }

    /**
     * The bill id is checked first, so when both fields are empty only that field shows an error.
     */
    private fun onInquiryClick(view: View?) {
        if (etBillId.isEmpty()) {
            etBillId.setError(R.string.please_enter_vli_value)
            return
        }
        if (etPayId.isEmpty()) {
            etPayId.setError(R.string.please_enter_vli_value)
            return
        }
        // The amount is left empty because it is not known until the inquiry returns.
        val transactionRequest = BillPaymentRequest(
            etBillId.getText(),
            etPayId.getText(),
            ""
        )
        getBaseActivity()?.setTopUpRequest(transactionRequest)
        mPresenter.submitRequest(transactionRequest)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Matches the request code sent from showPermissionDialog. Only the first result is read,
        // since only the camera permission is asked for, and a denial does nothing.
        if (requestCode == 52364) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses the same request code that onActivityResult checks for.
                startActivityForResult(
                    AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()), 10235
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful scan that carries extras is handled; a cancelled scan is ignored.
        if (requestCode == 10235 && resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            // Both the result key and the format key must be present; if either is missing, an
            // error toast is shown instead.
            if (data.extras?.containsKey(BarcodeScanActivity.resultKey) == true && data.extras!!.containsKey(
                    BarcodeScanActivity.barcodeFormatKey
                )
            ) {
                val result = data.extras?.getString(BarcodeScanActivity.resultKey)
                val f = data.extras?.getString(BarcodeScanActivity.barcodeFormatKey)

                Logger.logDebug("BillServiceFragment , result = $result , format=$f")

                result?.let {
                    // The first 13 characters become the bill id and the rest the pay id. For
                    // example, "1234567890123004560" gives bill id "1234567890123" and pay id
                    // "4560", because the numeric parse drops leading zeros. Shorter results are ignored.
                    if (it.length >= 13) {
                        etBillId.setText(it.substring(0, 13))
                        // If the remainder is empty or non-numeric, toBigInteger throws
                        // and the pay id field is cleared.
                        try {
                            val payId = it.substring(13).toBigInteger()
                            etPayId.setText(payId.toString())
                        } catch (e: Exception) {
                            etPayId.setText("")
                            e.printStackTrace()
                        }
                    }
                }
            } else
                showToastRes(R.string.error_code)
        }
    }

    /**
     * Without camera permission, the dialog asks first and the scan starts from
     * onRequestPermissionsResult once permission is granted. With permission, the scanner opens at
     * once.
     */
    private fun onBarcodeClick(view: View) {
        if (!hasPermission(Manifest.permission.CAMERA))
            showPermissionDialog()
        else
            startActivityForResult(AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()), 10235)
    }

    override fun onDestroyView() {
        mPresenter.showError()
        super.onDestroyView()
    }

    /**
     * Confirming sends the permission request with the code that onRequestPermissionsResult
     * checks. The host activity must be present, because both calls use !! and throw when the
     * fragment is detached.
     */
    fun showPermissionDialog() {
        DialogBuilder(getBaseActivity()!!)
            .setMessage("*${getString(R.string.attention)}*" + "\n" + getString(2131951827))
            .setButtonText(R.string.allow)
            .setButtonColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.important))
            .setOnConfirmListener(object : DialogBuilder.ConfirmCallback {
                override fun onConfirm() {
                    requestPermissionsSafely(arrayOf(Manifest.permission.CAMERA), 52364)
                }
            }).show()
    }

    companion object {
        /**
         * Returns a fragment without a presenter, so the caller still has to assign mPresenter.
         */
        fun newInstance() = BillServiceFragment()
    }
}
