/*
 * Screen for paying a bill. The user types or scans a bill id and payment id, and the inquiry
 * button validates them and passes a BillPaymentRequest with an empty price to the presenter. The
 * presenter's show call puts the returned bill into the list as one charge item, and tapping that
 * item sends the request again with the bill's price through payBillWithDetails. Barcode scanning
 * asks for camera permission first and splits the scan into the two ids. The presenter is
 * registered as the activity's transaction fetcher in onCreate and attached to the fragment
 * between onViewCreated and onDestroyView.
 */
package app.bill.service

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import app.util.ResourceUtils
import app.bill.model.BillResponse
import app.bill.request.BillPaymentRequest
import app.flight.model.InquiryAdapter
import app.ui.sheet.DialogBuilder
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.bill.BarcodeScanActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_bill_service.*
import org.jetbrains.anko.internals.AnkoInternals

class BillServiceFragment : BaseFragment(), TextWatcher {

    /**
     * Must be injected before onCreate runs, since onCreate reads this lateinit property and would
     * otherwise throw.
     */
    @Inject
    lateinit var mPresenter: BillServicePresenter<Any>

    /**
     * Null until setupRecyclerView runs, so the safe calls elsewhere do nothing before then.
     */
    private var adapter: InquiryAdapter? = null

    companion object {
        fun newInstance(): BillServiceFragment {
            return BillServiceFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bill_service, container, false)
    }

    /**
     * Attaching here pairs with onDetach in onDestroyView, tying the presenter to the view's
     * lifetime.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseActivity?.setTransactionFetcher(mPresenter)
    }

    override fun setupRecyclerView(view: View) {
        // Only charge items react to taps; the request reuses the current field texts, which still
        // match the inquiry because any edit clears the list, and takes the price from the tapped
        // bill.
        adapter = InquiryAdapter(ArrayList()) { item ->
            if (item is InquiryAdapter.InquiryItem.ChargeItem) {
                val billPaymentRequest = BillPaymentRequest(
                    billId = etBillId.text.toString(),
                    paymentId = etPayId.text.toString(),
                    priceRial = item.data.priceRial.toString()
                )
                baseActivity?.setTopUpRequest(billPaymentRequest)
                mPresenter.payBillWithDetails(billPaymentRequest, item.data)
            }
        }

        adapter?.attachRecyclerView(rv)
        rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rv.adapter = adapter

        setupListeners()
    }

    private fun setupListeners() {
        btnInquiry.setOnClickListener(::onInquiryClick)
        btnBarcode.setOnClickListener(::onBarcodeClick)
        etBillId.addTextChangedListener(this)
        etPayId.addTextChangedListener(this)
    }

    private fun onInquiryClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Blank or whitespace-only input is rejected with an error on the field and no request is
        // sent.
        if (etBillId.text.isNullOrBlank()) {
            etBillId.setError(getString(R.string.invalid_input))
            return
        }

        if (etPayId.text.isNullOrBlank()) {
            etPayId.setError(getString(R.string.invalid_input))
            return
        }

        // Price is left empty because it is only known once the inquiry result arrives.
        val billPaymentRequest = BillPaymentRequest(
            billId = etBillId.text.toString(),
            paymentId = etPayId.text.toString(),
            priceRial = ""
        )
        baseActivity?.setTopUpRequest(billPaymentRequest)
        mPresenter.submitRequest(billPaymentRequest)
    }

    override fun show(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        // A null bill leaves the list unchanged; otherwise the list is replaced by exactly one
        // charge item.
        if (billInfo == null) return

        adapter?.replaceItems(listOf(billInfo).map { InquiryAdapter.InquiryItem.ChargeItem(it) })
    }

    private fun onBarcodeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Without camera permission an explanation dialog is shown first; the scan starts only
        // after the grant arrives in onRequestPermissionsResult.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            showCameraPermissionDialog()
        } else {
            // 10235: barcode scan request code
            startActivityForResult(
                AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()),
                10235
            )
        }
    }

    override fun onDestroyView() {
        mPresenter.onDetach()
        super.onDestroyView()
    }

    private fun showCameraPermissionDialog() {
        DialogBuilder(baseActivity!!)
            .setMessage("*${getString(R.string.camera_permission_title)}*" + "\n" + getString(R.string.camera_permission_content))
            .setTitleRes(R.string.camera_permission)
            .setButtonColor(ResourceUtils.getColor(baseActivity!!, R.color.colorAccent))
            .setConfirmCallback(object : DialogBuilder.ConfirmCallback {
                override fun onConfirm() {
                    // 52364: camera permission request code
                    requestAppPermissions(arrayOf(Manifest.permission.CAMERA), 52364)
                }
            })
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful scan results with extras are handled; a cancelled scan is ignored
        // without a message.
        if (requestCode == 10235
            && resultCode == Activity.RESULT_OK
            && data != null
            && data.extras != null
        ) {
            // Both the result and the format key must be present, otherwise a scan error toast is
            // shown.
            if (data.extras!!.containsKey(BarcodeScanActivity.resultKey)
                && data.extras!!.containsKey(BarcodeScanActivity.barcodeFormatKey)
            ) {
                val result = data.extras?.getString(BarcodeScanActivity.resultKey)
                val barcodeFormat = data.extras?.getString(BarcodeScanActivity.barcodeFormatKey)
                Logger.logDebug("BillServiceFragment , result = $result , format=$barcodeFormat")

                // Results shorter than the 13-digit bill id are ignored silently, leaving both
                // fields as they were.
                if (result == null || result.length < 13) return

                // The first 13 digits are the bill id, the rest is the payment id
                etBillId.setText(result.substring(0, 13))

                // For example "1234567890123045" gives bill id "1234567890123" and pay id 45; each
                // setText also fires afterTextChanged and clears the list.
                try {
                    // Leading zeros are lost, e.g. "00123" becomes "123". An empty, non-numeric or
                    // out-of-Int-range rest throws and clears the pay id.
                    val payId = result.substring(13).toInt()
                    etPayId.setText(payId.toString())
                } catch (e: Exception) {
                    etPayId.setText("")
                    e.printStackTrace()
                }
                return
            }

            showToastRes(R.string.scan_error)
        }
    }

    /**
     * Only the camera request code is handled; a denial or empty result does nothing, and on grant
     * the scan is launched with the same request code as onBarcodeClick.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            52364 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(
                        AnkoInternals.createIntent(requireActivity(), BarcodeScanActivity::class.java, arrayOf()),
                        10235
                    )
                }
            }
        }
    }

    /**
     * Any edit to either field drops the shown bill so a stale result cannot be paid with changed
     * ids.
     */
    override fun afterTextChanged(s: Editable?) {
        adapter?.replaceItems(emptyList())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }
}
