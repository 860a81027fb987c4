package ir.mimelin.android.ui.base.view

import app.bill.request.ActivityHelper
import app.bill.request.BillPaymentRequest
import com.irankish.mpg.core.MPG
import com.irankish.mpg.core.MPGConfig
import com.irankish.mpg.core.domain.callbacks.PaymentCallback
import com.irankish.mpg.core.domain.receipt.Payment
import com.irankish.mpg.core.domain.receipt.Receipt
import app.flight.payment.PaymentTransferContract
import dagger.hilt.android.AndroidEntryPoint
import app.util.formatColoredPriceOptional
import app.util.formatPriceOptional
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import irankish.IranKishField
import irankish.IranKishPinRequest
import irankish.IranKishReceipt
import mvp.View
import payment.PaymentRequestBody
import payment.PaymentUrlResponse
import requests.TopUpRequestHolder
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.ui.passenger.BottomSheetRowData

// Part 8 of 9 of BaseActivity. It shows the transaction detail screens,
// the invoice payment flow with the payment SDK callbacks, and the insurance details.
// Members used here and declared in other parts:
//   fun showLoading()
//   val currentFragment: PaymentTransferContract<*>?
//   val paymentUrlResponse: PaymentUrlResponse?
//   fun startBillPayment(invoiceNumber: String, billId: String?, paymentId: String?)
@Suppress("DEPRECATION")
@AndroidEntryPoint
abstract class BaseActivity : Hilt_BaseActivity(), View, PurchaseDetailBottomSheet.PaymentActionListener, TransactionResultHelper.ButtonListener,
        TransactionDetailsDialog.OnActionListener {

    /**
     * Its state supplies the mobile number that showInvoicePayment sends to the payment SDK.
     */
    @JvmField
    var presenter: PaymentTransferContract<*>? = null

    /**
     * Its type decides whether showInvoicePayment starts a bill payment or a plain SDK payment.
     */
    @JvmField
    var request: TopUpRequestHolder? = null

    /**
     * Supplies the amount for a plain SDK payment and the callback URL used when SDK setup fails.
     */
    @JvmField
    var purchaseResult: PaymentUrlResponse? = null

    companion object

    interface ActionCallback {
        fun onAction()
    }

    fun showTransactionDetails4(transaction: Transaction?) {
        // A null transaction shows nothing, unlike showPaymentDetails, which still opens the
        // sheet.
        if (transaction != null)
            TransactionResultHelper(this)
                    .setTransaction(transaction)
                    .setCallback(this)
                    .setButtonVisible(true)
                    .setHideActions(true)
                    .setShowRepeatRow(false)
                    .addRow(BottomSheetRowData(getString(R.string.description),
                            value = transaction.description))
                    .addRow(BottomSheetRowData(getString(R.string.provider),
                            value = transaction.details?.serviceInfo?.providerName))
                    .addRow(BottomSheetRowData(getString(R.string.service_provider),
                            value = transaction.details?.serviceInfo?.serviceProviderName))
                    .addRow(BottomSheetRowData(getString(R.string.phone),
                            value = transaction.phone))
                    .addRow(BottomSheetRowData(getString(R.string.trans_id),
                            value = transaction.transId, hasCopy = true))
                    .addRow(BottomSheetRowData(getString(R.string.ref_id),
                            value = transaction.reference?.refId, hasCopy = true))
                    .addRow(BottomSheetRowData(getString(R.string.price),
                            hasFormattedValue = true,
                            formattedValue = transaction.price?.formatColoredPriceOptional()))
                    .show2()
    }

    fun showPaymentDetails(transaction: Transaction?) {
        // Opens even for a null transaction. Rows then get null values.
        TransactionResultHelper(this)
                .setTransaction(transaction)
                .setCallback(this)
                .addRow(BottomSheetRowData(getString(R.string.description),
                        value = transaction?.description))
                .addRow(BottomSheetRowData(getString(R.string.ex),
                        value = transaction?.details?.paymentInfo?.title))
                .addRow(BottomSheetRowData(getString(R.string.phone),
                        value = transaction?.phone))
                .addRow(BottomSheetRowData(getString(R.string.trans_id),
                        value = transaction?.transId, hasCopy = true))
                .addRow(BottomSheetRowData(getString(R.string.ref_id),
                        value = transaction?.reference?.refId, hasCopy = true))
                .addRow(BottomSheetRowData(getString(R.string.amount),
                        hasFormattedValue = true,
                        formattedValue = transaction?.price?.formatColoredPriceOptional()))
                .show2()
    }

    override fun showInvoicePayment(invoiceNumber: String, apiKey: String, info: String) {
        try {
            // Drops the first character of the stored mobile and prefixes "98", e.g. "09121234567"
            // becomes "989121234567". An empty mobile makes substring throw, which the catch below
            // reports as "failureOnClientInit".
            val mobile = "98" + presenter?.state?.mobile?.substring(1)
            val config = MPGConfig(this@BaseActivity, apiKey, mobile).apply { setLogo(R.drawable.logo_irankish) }
            // The SDK is initialised again on every call, so the apiKey and mobile passed here
            // apply to the payment or bill payment started below.
            MPG.init(config)

            // Bill requests, whether a BillPaymentRequest or an ActivityHelper carrying billInfo,
            // go to startBillPayment with the same invoice number. Every other request, including
            // null, opens a plain SDK payment.
            request.let {
                if (it is BillPaymentRequest) {
                    startBillPayment(invoiceNumber, it.billId, it.paymentId)
                } else if (it is ActivityHelper) {
                    startBillPayment(invoiceNumber, it.billInfo?.billId, it.billInfo?.paymentId)
                } else {
                    // A missing purchase result or amount falls back to 0.
                    val amount = purchaseResult?.data?.amount?.toLong() ?: 0L
                    MPG.newPayment(this@BaseActivity, invoiceNumber, amount, object : PaymentCallback {
                        // A cancel is reported only when a callback URL exists. Otherwise nothing
                        // is sent and no loading is shown.
                        override fun onCancel() {
                            paymentUrlResponse?.data?.callbackUrl?.let {
                                showLoading()
                                currentFragment?.submitPaymentResult(it, PaymentRequestBody<Any>(status = "cancel"))
                            }
                        }

                        override fun onFailure(receipt: Receipt<Payment>?) {
                            paymentUrlResponse?.data?.callbackUrl?.let { webAppUrl ->
                                showLoading()
                                // With a null receipt, every field is sent as null and the status
                                // is still "failure".
                                val body = PaymentRequestBody(IranKishReceipt(IranKishPinRequest(terminalId = IranKishField(value = receipt?.extra?.terminalId)
                                        , respcode = IranKishField(value = receipt?.extra?.respCode))
                                        , pan = receipt?.pan
                                        , amount = receipt?.amount
                                        , status = receipt?.status
                                        , http_status_code = receipt?.httpCode
                                        , message = receipt?.message
                                        , code = receipt?.code
                                        , date = receipt?.date
                                        , invoice = receipt?.invoice
                                        , rrn = receipt?.rrn
                                        , token = receipt?.token
                                ), "failure")
                                currentFragment?.submitPaymentResult(webAppUrl, body)
                            }
                        }

                        override fun onSuccess(receipt: Receipt<Payment>?) {
                            paymentUrlResponse?.data?.callbackUrl?.let { webAppUrl ->
                                showLoading()
                                // Carries the same receipt fields as the failure body. It differs
                                // only in the "success" status and the extra true argument.
                                val body = PaymentRequestBody(IranKishReceipt(IranKishPinRequest(terminalId = IranKishField(value = receipt?.extra?.terminalId)
                                        , respcode = IranKishField(value = receipt?.extra?.respCode))
                                        , pan = receipt?.pan
                                        , amount = receipt?.amount
                                        , status = receipt?.status
                                        , http_status_code = receipt?.httpCode
                                        , message = receipt?.message
                                        , code = receipt?.code
                                        , date = receipt?.date
                                        , invoice = receipt?.invoice
                                        , rrn = receipt?.rrn
                                        , token = receipt?.token
                                ), "success", true)
                                currentFragment?.submitPaymentResult(webAppUrl, body)
                            }

                        }

                        // Results are reported only from onSuccess, onFailure and onCancel, so
                        // this callback sends nothing.
                        override fun onComplete(isSuccess: Boolean, receipt: Receipt<Payment>?) {
                        }

                    })

                }
            }


        } catch (e: Exception) {
            // This path takes the callback URL from purchaseResult, while the SDK callbacks take
            // it from paymentUrlResponse. Without a URL the exception is only printed.
            purchaseResult?.data?.callbackUrl?.let {
                showLoading()
                // Uses the exception message, or the localized message when the plain message is
                // null.
                currentFragment?.submitPaymentResult(it, PaymentRequestBody<Any>(status = "failureOnClientInit", message = e.message
                    ?: e.localizedMessage))
            }
            e.printStackTrace()
        }
    }

    fun showInsuranceDetails(transaction: Transaction) {
        val helper = TransactionResultHelper(this)

        // The insurer row is skipped when the name is blank. The other insurance rows below are
        // skipped only when their value is null.
        transaction.details?.insurance?.policy?.insurer?.fullName?.let {
            if (it.isNotBlank()) helper.addRow(BottomSheetRowData(value = it,
                    title = "بیمه\u200cگذار"))
        }
        transaction.details?.insurance?.policy?.company?.name?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "شرکت بیمه"))
        }
        transaction.details?.insurance?.insuranceType?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "نوع بیمه"))
        }
        transaction.details?.insurance?.policy?.vehicleUsage?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "کاربری خودرو"))
        }
        transaction.details?.insurance?.policy?.vehicle?.specification?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "مشخصات خودرو"))
        }
        // Converting to Int drops any fraction, so 1398.0 shows as "1398".
        transaction.details?.insurance?.policy?.vehicleYear?.toInt()?.toString()?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "سال ساخت خودرو"))
        }
        transaction.price?.let {
            helper.addRow(BottomSheetRowData(formattedValue = it.formatPriceOptional(),
                    hasFormattedValue = true,
                    title = "حق بیمه"))
        }
        transaction.details?.insurance?.order?.date?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "تاریخ سفارش"))
        }
        // For example, 12.0 months shows as "12 ماهه".
        transaction.details?.insurance?.policy?.durationMonths?.toInt()?.toString()?.plus(" ماهه")?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "مدت اعتبار"))
        }
        transaction.details?.insurance?.policy?.coverageCeiling?.let {
            // Converted to a whole number before price formatting.
            helper.addRow(BottomSheetRowData(formattedValue = it.toInt().toString().formatPriceOptional(),
                    hasFormattedValue = true,
                    title = "سقف تعهدات"))
        }

        // The common rows are added after the insurance rows, so they appear below them.
        helper
                .setTransaction(transaction)
                .setCallback(this)
                .setShowRepeatRow(false)
                .setHideDetails(false)
                .addRow(BottomSheetRowData(getString(R.string.phone),
                        value = transaction.phone,
                        actionIconResId = 2131296264))
                .addRow(BottomSheetRowData(getString(R.string.trans_id),
                        value = transaction.transId,
                        hasCopy = true))
                .addRow(BottomSheetRowData(getString(R.string.ref_id),
                        value = transaction.reference?.refId,
                        hasCopy = true))
                .addRow(BottomSheetRowData(getString(R.string.agent_name),
                        value = transaction.details?.insurance?.agentName.toString(),
                        hasCopy = true))
                .show2()
    }
}
