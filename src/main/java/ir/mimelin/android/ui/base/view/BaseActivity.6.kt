package ir.mimelin.android.ui.base.view

import android.annotation.TargetApi
import android.app.Dialog
import android.os.Build
import androidx.annotation.StringRes
import com.irankish.mpg.core.MPG
import com.irankish.mpg.core.domain.callbacks.BillPaymentCallback
import com.irankish.mpg.core.domain.receipt.BillPayment
import com.irankish.mpg.core.domain.receipt.Receipt
import com.irankish.mpg.core.domain.receipt.Transfer
import app.flight.payment.PaymentTransferContract
import dagger.hilt.android.AndroidEntryPoint
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import flight.FlightInfo
import flight.FlightRequest
import model.InAppMessagesResponse
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet
import irankish.IranKishCardRequest
import irankish.IranKishOtpRequest
import irankish.IranKishReceipt
import app.payment.view.TransactionView
import payment.CreditWithdrawalResponse
import payment.PaymentRequestBody
import payment.PaymentUrlResponse
import payment.PurchaseRequest
import payment.TransferRequest
import app.ui.passenger.BottomSheetRowData
import app.model.UpdateSettings
import app.flight.model.TripType
import app.util.Logger
import app.util.PriceFormatter
import app.util.currentTimestamp
import app.util.formatColoredPriceOptional

@AndroidEntryPoint
abstract class BaseActivity : Hilt_BaseActivity(),
    TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {

    companion object

    interface ActionCallback {
        fun onAction()
    }

    var loadingDialog: Dialog? = null
    var paymentSetting: UpdateSettings? = null
    var adHelper: FlightInfo? = null
    var presenter: PaymentTransferContract<*>? = null
    var request: PurchaseRequest? = null
    var purchaseResult: PaymentUrlResponse? = null

    fun startBillPayment(invoiceNumber: String?, billId: String?, paymentId: String?) {
        MPG.newBillPayment(
            this,
            invoiceNumber,
            billId,
            paymentId,
            object : BillPaymentCallback {
                // Cancel reports only the status "cancel", with no receipt attached.
                override fun onCancel() {
                    // Each payment callback acts only when the stored payment response carries an
                    // invoice number; without one, no loading is shown and nothing is reported.
                    // The result goes to the current fragment, so with no fragment nothing is
                    // sent.
                    getPaymentUrlResponse()?.data?.invoiceNumber?.run {
                        showLoading()
                        getCurrentFragment()?.validateIranKish(
                            this,
                            PaymentRequestBody(status = "cancel")
                        )
                    }
                }

                // Failure forwards every receipt field with status "failure" and leaves isSuccess
                // at its default; only onSuccess sets it to true.
                override fun onFailure(receipt: Receipt<BillPayment>?) {
                    getPaymentUrlResponse()?.data?.invoiceNumber?.run {
                        showLoading()
                        getCurrentFragment()?.validateIranKish(
                            this,
                            PaymentRequestBody(
                                receipt = IranKishReceipt(
                                    extra = IranKishOtpRequest(
                                        billId = receipt?.extra?.billId,
                                        billPaymentId = receipt?.extra?.billPaymentId,
                                        type = receipt?.extra?.type),
                                    pan = receipt?.pan,
                                    amount = receipt?.amount,
                                    status = receipt?.status,
                                    httpCode = receipt?.httpCode,
                                    message = receipt?.message,
                                    code = receipt?.code,
                                    date = receipt?.date,
                                    invoice = receipt?.invoice,
                                    rrn = receipt?.rrn,
                                    token = receipt?.token
                                ),
                                status = "failure"
                            )
                        )
                    }
                }

                override fun onSuccess(receipt: Receipt<BillPayment>?) {
                    getPaymentUrlResponse()?.data?.invoiceNumber?.run {
                        showLoading()
                        getCurrentFragment()?.validateIranKish(
                            this,
                            PaymentRequestBody(
                                receipt = IranKishReceipt(
                                    extra = IranKishOtpRequest(
                                        billId = receipt?.extra?.billId,
                                        billPaymentId = receipt?.extra?.billPaymentId,
                                        type = receipt?.extra?.type),
                                    pan = receipt?.pan,
                                    amount = receipt?.amount,
                                    status = receipt?.status,
                                    httpCode = receipt?.httpCode,
                                    message = receipt?.message,
                                    code = receipt?.code,
                                    date = receipt?.date,
                                    invoice = receipt?.invoice,
                                    rrn = receipt?.rrn,
                                    token = receipt?.token
                                ),
                                status = "success",
                                isSuccess = true
                            )
                        )
                    }
                }

                override fun onComplete(status: Boolean, receipt: Receipt<BillPayment>?) {
                }
            }
        )
    }

    override fun showFlightPayment(
        request: FlightRequest,
        flightInfo: FlightInfo,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    ) {
        // These are stored before any branch, so they are set even when the wallet path returns
        // early.
        purchaseResult = result
        this.request = request
        adHelper = flightInfo
        paymentSetting = setting

        // Credit payment: pay from the wallet right away, or tell the user the credit is short
        if (setting.isPayWithCredit && result?.data?.isPayable == true) {

            // With credit payment on and the purchase payable, isCreditNeeded true pays from the
            // wallet and skips the bottom sheet entirely. In the other case the dialog is shown
            // and the bottom sheet below is still built.
            if (result.data?.isCreditNeeded == true) {
                onPayWithWallet()
                return
            } else {
                showDialogRes(R.string.you_have_no_credit_directly)
            }
        }

        // Rows come in trip order: a type 1 header for the departure, then one type 2 row per
        // adult, child and infant, and the same again for the return flight on a round trip. For
        // example, 2 adults and 1 infant on a round trip give 1 + 3 + 1 + 3 = 8 rows.
        FlightPurchaseDetailBottomSheet(this@BaseActivity)
            .setButtonClickListener(this@BaseActivity)
            .setTitle(getString(R.string.flight_preview))
            .setPaymentUrlResponse(result)
            .setPayable(result?.data?.isPayable == true)
            .setCreditInfo(result?.data?.isCreditNeeded ?: true, result?.data?.description ?: "")
            .setFlightInfo(adHelper!!)
            .addItem(FlightPurchaseDetailBottomSheet.ItemRow(1, adHelper!!.departure))
            .addItems(adHelper!!.adults.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, adHelper!!.departure, it
                    )
                )
            })
            .addItems(adHelper!!.children.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, adHelper!!.departure, it
                    )
                )
            })
            .addItems(adHelper!!.infants.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, adHelper!!.departure, it
                    )
                )
            })
            .run {
                // Both branches return the builder, so show() is called exactly once whichever
                // trip type applies.
                if (adHelper?.tripType == TripType.ROUND_TRIP) {
                    this.addItem(FlightPurchaseDetailBottomSheet.ItemRow(1, adHelper!!.returnFlight))
                        .addItems(adHelper!!.adults.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, adHelper!!.returnFlight, it
                                )
                            )
                        })
                        .addItems(adHelper!!.children.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, adHelper!!.returnFlight, it
                                )
                            )
                        })
                        .addItems(adHelper!!.infants.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, adHelper!!.returnFlight, it
                                )
                            )
                        })
                } else {
                    this
                }
            }.show()
    }

    /**
     * Transfer receipts map their source, destination and owner fields into an
     * IranKishCardRequest. The result is reported through the presenter, so with no presenter set
     * nothing is sent.
     */
    fun sendTransferResult(
        state: String?,
        receipt: Receipt<Transfer>?,
        identifier: String?,
        isSuccess: Boolean?,
        showResult: Boolean,
        isInquiry: Boolean,
    ) {
        presenter?.validateIranKish(
            identifier,
            PaymentRequestBody(
                receipt = IranKishReceipt(
                    extra = IranKishCardRequest(
                        sourcePAN = receipt?.extra?.sourcePAN,
                        destPAN = receipt?.extra?.destinationPAN,
                        destOwner = receipt?.extra?.destinationOwner
                    ),
                    pan = receipt?.pan,
                    amount = receipt?.amount,
                    status = receipt?.status,
                    httpCode = receipt?.httpCode,
                    message = receipt?.message,
                    code = receipt?.code,
                    date = receipt?.date,
                    invoice = receipt?.invoice,
                    rrn = receipt?.rrn,
                    token = receipt?.token
                ),
                status = state,
                isSuccess = isSuccess,
            ),
            showResult,
            isInquiry
        )
    }

    /**
     * This sheet always shows the success title, icon and color. The settlement time is the
     * current timestamp passed through PriceFormatter.
     */
    override fun showTransferReceipt(request: TransferRequest, result: CreditWithdrawalResponse?) {
        val helper = TransactionResultHelper(this)
            .setShowRepeatRow(false)
            .setTransaction(null)
            .setUseRawTitle(false)
            .setShowRepeatRow(false)
            .setForProfitToCredit(true)
        helper.setTitle(getString(R.string.success_profit_to_credit))
        helper.setIcon(R.drawable.ic_modal_sheet_success)
        helper.setTitleColor(R.color.green_500)
        helper.setCallback(this@BaseActivity)
            .addRow(BottomSheetRowData(getString(R.string.transfer_account_info), value = request.cardNumber))
            .addRow(BottomSheetRowData(getString(R.string.settlement_time), value = PriceFormatter.formatPrice(currentTimestamp(this@BaseActivity))))
            .addRow(BottomSheetRowData(getString(R.string.amount), isAmount = true, amountText = formatColoredPriceOptional(request.amount)))
            .show2()
    }

    override fun showToast(@StringRes resId: Int) {
        showMessage(getString(resId))
    }

    override fun showToast(message: String) {
        showMessage(message)
    }

    /**
     * Below API 23 this does nothing, because runtime permission requests only exist from that
     * level up. Callers get no result callback there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    /**
     * The dialog is dismissed only while it is showing. Any exception from dismissing is ignored,
     * so hiding never throws to the caller.
     */
    override fun hideProgress() {
        Logger.printDebug("ir.mimelin.android.ui.base.view.BaseActivity hideLoading")
        try {
            loadingDialog?.run {
                if (isShowing) dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The current credit is filled in only when the presenter state holds a wallet; otherwise the
     * sheet keeps its own default. Finishing the sheet opens card selection.
     */
    override fun onIncreaseCredit(creditNeedsToIncrease: String) {
        val sheet = AddCreditBottomSheet(this)
        presenter?.getState()?.wallet?.let {
            sheet.setCurrentCredit(it.credit.toString())
        }
        sheet.setCreditNeedToIncrease(creditNeedsToIncrease)
        sheet.setActionDoneListener { showCardSelection() }
        sheet.setSubmitAction(CreditSubmitAction(sheet, this))
        sheet.show()
    }

    /**
     * Emits the in-app message to the subscribers of the in-app message flow.
     */
    suspend fun emitInAppMessage(inAppMessage: InAppMessagesResponse.InAppMessagesData?) {
        getInAppMessageFlow().emit(inAppMessage)
    }
}
