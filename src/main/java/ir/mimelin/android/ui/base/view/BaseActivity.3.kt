package ir.mimelin.android.ui.base.view

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import androidx.appcompat.app.AppCompatActivity
import app.bill.request.BillPaymentRequest
import app.flight.model.Operator
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import phone.PhoneNumber
import app.flight.payment.PaymentTransferContract
import dagger.hilt.android.AndroidEntryPoint
import flight.FlightInfo
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import javax.inject.Inject
import app.payment.view.TransactionView
import requests.AmountRequest
import app.request.InquiryRequest
import payment.InvoiceRequest
import requests.TopUpRequestHolder
import payment.TransferRequest
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.SimpleSheetBuilder
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.util.Logger
import app.util.toPersistentDigits

@AndroidEntryPoint
abstract class BaseActivity : AppCompatActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {

    companion object

    var presenter: PaymentTransferContract<*>? = null

    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    var isLoading2 = false

    /**
     * Holds the last request passed to showConfirmDialog.
     */
    var request: TopUpRequestHolder? = null

    var adHelper: FlightInfo? = null

    /**
     * Holds a transaction whose download waits on the storage permission.
     */
    var transaction: Transaction? = null

    interface ActionListener {
        fun onAction()
    }

    override fun validateInput(text: String): Boolean {
        // Returns true only when the clipboard service is available and the text was placed on it.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("ExampleApp", text)
        clipboard?.let {
            it.setPrimaryClip(clip)
            return true
        }
        return false
    }

    override fun showTransactionDetails(transaction: Transaction?) {

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showResultDialog ${Gson().toJson(transaction)}")

        hideProgress()

        // A price of "0" returns here after the progress is hidden but before the presenter hears
        // about the result, so no result sheet is shown.
        if (transaction?.priceRial == "0") return

        presenter?.onTransactionResult()

        // Without a transaction the result sheet still opens, with details hidden and no repeat
        // row.
        if (transaction == null) {
            TransactionResultHelper(this)
                .setTransaction(null)
                .setButtonListener(this)
                .setHideDetails(true)
                .setShowRepeatRow(false)
                .show()
            return
        }

        when {


            transaction.isTopUp() -> {
                showTransactionDetails2(transaction)

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                if (transaction.status?.isSuccess!!) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Success_TopUpTransaction")
                } else {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fail_TopUpTransaction")

                }
                mFirebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SELECT_CONTENT,
                    bundle
                )
            }


            transaction.isTransfer() -> showTransactionDetail2(transaction)


            transaction.isBill() -> {
                // The receipt choice follows details.bill.isSuccess, while the analytics event
                // below follows status.isSuccess, so the two can disagree for one transaction.
                val success = transaction.details?.bill?.isSuccess == true
                if (success) {
                    showSuccessReceipt(transaction)
                } else {
                    showTransactionDetails4(transaction)
                }
                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                if (transaction.status?.isSuccess!!) {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Success_BillTransaction")
                } else {
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Fail_BillTransaction")

                }
                mFirebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.SELECT_CONTENT,
                    bundle
                )
            }


            transaction.isInvoice() -> showPaymentDetails(transaction)


            transaction.isCardToCard() -> showDestinationCardReceipt(transaction)


            transaction.isAmountPayment() -> showTransactionDetails3(transaction)


            transaction.isServicePurchase() -> showTransactionDetails5(transaction)


            transaction.isInsurance() -> showInsuranceDetails(transaction)


            transaction.isShopPurchase() -> showTransactionDetail(transaction)


        }
    }


    open fun showTransactionDetails2(transaction: Transaction?) {
        val resultHelper = TransactionResultHelper(this)
            .setTransaction(transaction)
            .setButtonListener(this)

            .addRow(
            BottomSheetRowData(
                getString(R.string.result_amount),
                null,
                transaction?.resultAmount
            )
        )



        val topUp = transaction?.details?.topUp
        // A null topUp also takes the else branch, which then shows an empty charge type and a
        // null phone number.
        if (topUp != null && !topUp.isCharge) {
            resultHelper.addRow(
                BottomSheetRowData(
                    getString(R.string.topup_amount),
                    null,
                    topUp.amount,
                    true
                )
            )
        } else {
            resultHelper.addRow(
                BottomSheetRowData(
                    getString(R.string.charge_type),
                    null,
                    Operator.ChargeType.fromValue(topUp?.chargeType)
                        ?.let { chargeType -> Base.get().getString(chargeType.chargeNameFa) } ?: ""
                )
            )
            resultHelper.addRow(
                BottomSheetRowData(
                    getString(R.string.phone_number),
                    null,
                    topUp?.phoneNumber
                )
            )
        }



        resultHelper
            .addRow(
                BottomSheetRowData(
                    getString(R.string.permanent_transaction_id),
                    null,
                    transaction?.transactionId,
                    copyIcon = R.drawable.ic_file_copy
                )
            )
            .addRow(
                BottomSheetRowData(
                    getString(R.string.mobile_charge_rrn),
                    null,
                    transaction?.status?.rrn, rawMode = true
                )
            )

            .addRow(
                BottomSheetRowData(
                    getString(R.string.price_amount),
                    null,
                    scriptMode = true,
                    spannable = transaction?.amount?.toPersistentDigits()
                )
            )
            .show()


    }


    override fun onRepeat(transaction: Transaction?) {

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick")

        // apply returns the transaction itself, so the fallback to getLastRequest() runs only when
        // the transaction argument is null.
        if (transaction?.apply {

                Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick transaction not null")

                when {
                    isTopUp() -> {
                        val topUpRequest = details?.topUp?.request
                        // The transaction's own priceRial is copied onto the stored request before
                        // it is resubmitted.
                        topUpRequest?.priceRial = priceRial
                        getCurrentFragment()?.submitTopUp(topUpRequest)
                    }

                    isTransfer() -> {
                        val inquiryRequest = details?.transfer?.request
                        inquiryRequest?.priceRial = priceRial
                        getCurrentFragment()?.handleTransfer(inquiryRequest)
                    }

                    isBill() -> {
                        val success: Boolean? =
                            details?.bill?.isSuccess

                        // The bill is repeated only when its success is false or unknown; a bill
                        // known to be paid is not paid again.
                        if (success != true) {
                            val billRequest = details?.bill?.paymentRequest
                            getCurrentFragment()?.payBillWithDetails(
                                billRequest!!,
                                getBillInfo()
                            )
                        }
                    }

                    isInvoice() -> {
                        val invoiceRequest = details?.invoice?.request
                        if (invoiceRequest != null) {
                            // The stored invoice request takes the transaction's amount before
                            // confirmation.
                            invoiceRequest.amount = this.amount!!
                        }
                        getCurrentFragment()?.showConfirmation(invoiceRequest)
                    }

                    isAmountPayment() -> {
                        val amountRequest = AmountRequest()
                        amountRequest.amount = amount ?: ""
                        // An absent amount becomes "", and then nothing is submitted.
                        if (amountRequest.amount != "") {
                            getCurrentFragment()?.handleRequest(amountRequest)
                        }
                    }
                    isShopPurchase() -> {
                        val intent = Intent(this@BaseActivity, ShopActivity::class.java)
                        intent.putExtra("t", ProductsRequest.IdType.Product.value)
                        // The product id extra is added only when the transaction holds one.
                        details?.product?.id?.let { id -> intent.putExtra("i", id) }
                        startActivity(intent)
                    }
                }

            } == null) getLastRequest()?.apply {

            // Without a transaction, the last request is repeated.
            when (this) {
                is MobileTopUpTransactionRequest -> {
                    Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    getCurrentFragment()?.submitTopUp(this)
                }


                is InquiryRequest -> {
                    getCurrentFragment()?.handleTransfer(this)
                }

                is BillPaymentRequest -> {
                    getCurrentFragment()?.payBillWithDetails(this, getBillInfo())
                }
                is InvoiceRequest -> {
                    getCurrentFragment()?.showConfirmation(this)
                }
                is AmountRequest -> {
                    getCurrentFragment()?.handleRequest(this)
                }
            }

        }
    }

    open fun showConfirmDialog(request: TransferRequest) {
        // Kept in the field so the request stays reachable after the sheet is dismissed.
        this.request = request

        SimpleSheetBuilder(this)
            .setOnButtonClickListener(object : SimpleSheetBuilder.OnButtonClickListener {
                override fun onClick() {
                    // The loading flag is set before checkout starts.
                    isLoading = true
                    getCurrentFragment()?.checkout(request)
                }
            })
            .setTitle(this.request?.title)
            .addItem(
                BottomSheetRowData(
                    getString(R.string.destination_owner),
                    null,
                    request.destination?.ownerName,
                    copyIcon = R.drawable.ic_file_copy
                )
            )
            .addItem(
                BottomSheetRowData(
                    getString(R.string.respondent_first_name),
                    null,
                    request.destination?.firstName,
                    copyIcon = R.drawable.ic_file_copy
                )
            )
            .addItem(
                BottomSheetRowData(
                    getString(R.string.account_bank_name),
                    null,
                    request.destination?.bankName,
                    copyIcon = R.drawable.ic_file_copy
                )
            )
            .addItem(
                BottomSheetRowData(
                    getString(R.string.price_amount),
                    null,
                    scriptMode = true,
                    spannable = request.price.toInt().toString().toPersistentDigits()
                )
            )
            .show()


    }


    override fun onDownload(transaction: Transaction?) {

        Logger.logDebug("onDownloadTicketClick $transaction")

        if (transaction != null) {

            // A missing status counts as success here; only an explicit false shows the failure
            // toast.
            if (transaction.status?.isSuccess != false) {

                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Logger.logDebug(getCurrentFragment().toString())
                    getCurrentFragment()?.showTransactionResult(transaction)
                } else {
                    // The transaction is kept in the field because the permission answer arrives
                    // later through a separate callback.
                    this.transaction = transaction
                    requestPermissionsCompat(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        10001
                    )
                }

            } else showToastRes(R.string.transaction_was_not_successful)
        }


    }


    fun getContactFromIntent(data: Intent?): PhoneNumber? {

        // Null is returned only for a null intent or a null cursor; any failure while reading
        // leaves the number and name as empty strings.
        if (data == null) return null
        var phoneNo = ""
        var name = ""
        try {
            val contactData = data.data
            val cursor = contentResolver.query(
                contactData!!, null, null, null,
                null
            ) ?: return null
            cursor.moveToFirst()
            val phoneIndex = cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.Phone.NUMBER
            )
            val nameIndex = cursor.getColumnIndex(
                ContactsContract.Contacts.DISPLAY_NAME
            )
            phoneNo = cursor.getString(phoneIndex)
            name = cursor.getString(nameIndex)
            cursor.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // For example "+98 912-345-6789" becomes "+989123456789" here and "09123456789" after the
        // prefix checks below.
        var phoneNumber = phoneNo.replace("-".toRegex(), "").replace(" ".toRegex(), "")

        // Country prefixes are turned into a leading 0.
        if (phoneNumber.startsWith("0098")) phoneNumber =
            "0" + phoneNumber.substring(4).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        // Runs after the "0098" check, whose result already starts with "0", so a prefix is never
        // stripped twice. Any number that begins with 98 is treated as carrying the country
        // prefix.
        if (phoneNumber.startsWith("98")) phoneNumber =
            "0" + phoneNumber.substring(2).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        // The "+" keeps this case apart from the bare "98" check above.
        if (phoneNumber.startsWith("+98")) phoneNumber =
            "0" + phoneNumber.substring(3).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        return PhoneNumber(
            number = phoneNumber,
            name = name,
        )
    }

    fun launchIntent(isMainActivity: Boolean, intent: Intent) {
        Logger.logDebug(intent.toString())

        if (!isMainActivity) {
            var requestCode = 0
            try {
                // Extras arrive as strings; a missing or non-numeric "position" gives -1.
                requestCode = intent.getStringExtra("position")?.toInt() ?: -1
            } catch (e: Exception) {
                requestCode = -1
            }

            var page = 0
            try {
                // The page falls back to -1 the same way and is passed on as is.
                page = intent.getStringExtra("page")?.toInt() ?: -1
            } catch (e: Exception) {
                page = -1
            }

            // A tab is selected only when a position was parsed.
            if (requestCode != -1) (this as MainActivity).selectTab(requestCode, page)

            return
        }


        try {
            Logger.logDebug(intent.toString())
            startActivity(intent)
            Logger.logDebug("intent finished")

        } catch (e: Exception) {
            Logger.logDebug("intent error")
            e.printStackTrace()
        }
    }
}
