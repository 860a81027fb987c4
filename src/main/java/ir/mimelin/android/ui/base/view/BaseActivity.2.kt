package ir.mimelin.android.ui.base.view

import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import app.payment.view.TransactionView
import app.bill.request.BillPaymentRequest
import payment.InvoiceRequest
import mvp.Presenter
import app.ui.passenger.BottomSheetRowData
import app.cart.summary.ActionSheet
import app.ui.sheet.TransactionResultHelper
import app.util.formatColoredPriceOptional

abstract class BaseActivity : Hilt_BaseActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener, ActionSheet.OnActionListener {

    /**
     * Exposed as a plain field for Java callers. It stays null until set, and every use below goes
     * through a safe call.
     */
    @JvmField
    var presenter: Presenter<*>? = null

    /**
     * Checks run in order and each matched branch returns, so a transaction matching several types
     * is handled by the first. Every presenter call is a safe call, so with no presenter set
     * nothing happens.
     */
    open fun showShortcut(shortcut: Transaction) {
        if (shortcut.isMobileTopUp()) {
            val request = shortcut.detail?.topUp?.request
            // The price is written only when a request exists. A missing request is still passed
            // on as null.
            request?.priceRial = shortcut.price
            presenter?.submitTopUp(request)
            return
        }
        if (shortcut.isInquiry()) {
            val inquiryRequest = shortcut.detail?.inquiry?.request
            inquiryRequest?.priceRial = shortcut.price
            presenter?.handleTransfer(inquiryRequest)
            return
        }
        if (shortcut.isInvoice()) {
            val invoiceRequest: InvoiceRequest? = shortcut.detail?.invoice?.request
            // reference!! is evaluated only when invoiceRequest is non-null, and then throws if
            // the reference is null.
            invoiceRequest?.reference = shortcut.reference!!
            presenter?.showConfirmation(invoiceRequest)
            return
        }
        if (shortcut.isBillPayment()) {
            val request = BillPaymentRequest()
            // Unlike the other branches, a fresh request is built and only the reference is
            // carried over. A null reference always throws here.
            request.reference = shortcut.reference!!
            presenter?.handleRequest(request)
        }
    }

    interface ActionListener {
        fun onAction()
    }

    companion object

    fun showFlightTransactionDetails(transaction: Transaction) {
        // This activity is passed as the button callback.
        TransactionResultHelper(this).setTransaction(transaction).setCallback(this)
            .setButtonVisible(true).setUseRawTitle(false).setShowRepeatRow(false)
            .addRow(
                BottomSheetRowData(
                    getString(2131953218),
                    value = transaction.name
                )
            )
            .addRow(
                BottomSheetRowData(
                    getString(2131953222),
                    value = transaction.subtitle,
                    isCopyable = true
                )
            )
            .addRow(
                BottomSheetRowData(
                    getString(2131953224),
                    value = transaction.number
                )
            )
            .addRow(
                BottomSheetRowData(
                    getString(2131951716),
                    isSpannable = true,
                    spannableValue = transaction.reference?.formatColoredPriceOptional()
                )
            )
            .also { helper ->
                val itineraries = transaction.detail?.flightDetails?.itineraries
                val outboundSegments = itineraries?.outbound?.segments
                // The round-trip layout below is used when a return itinerary exists and its
                // segment list is null or non-empty. An empty return list falls through to the
                // one-way layout.
                val returnSegments = itineraries?.returnItinerary?.segments

                // رفت و برگشت: وقتی مسیر برگشت وجود دارد و بخش‌های آن خالی نیست
                if (itineraries?.returnItinerary != null && returnSegments?.isEmpty() != true) {
                    // --- رفت ---
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952060),
                            value = outboundSegments?.firstOrNull()?.carrier ?: "-",
                            valueFont = 2131296264
                        )
                    )

                    // شماره پرواز رفت
                    outboundSegments?.firstOrNull()?.flightNumber?.let { flightNumber ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131952062),
                                value = flightNumber,
                                valueFont = 2131296264
                            )
                        )
                    }

                    // Origin is taken from the first outbound segment and destination from the
                    // last, so a multi-leg trip shows its end points. last() throws on an empty
                    // list, so a non-null outbound list must hold at least one segment.
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952061),
                            value = outboundSegments?.firstOrNull()?.airport?.code,
                            valueFont = 2131296264
                        )
                    ).addRow(
                        BottomSheetRowData(
                            getString(2131952059),
                            value = outboundSegments?.last()?.airport?.code,
                            valueFont = 2131296264
                        )
                    )

                    // Label and logo come from the first outbound segment only.
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952057),
                            value = outboundSegments?.firstOrNull()?.flightInfo?.label,
                            iconUrl = outboundSegments?.firstOrNull()?.flightInfo?.logoUrl,
                            valueFont = 2131296264
                        )
                    )
                    // Rows appear in the order they are added, so passengers follow the outbound
                    // rows and precede the return rows. There is one row per passenger, and none
                    // if the list is null or empty.
                    transaction.detail?.flightDetails?.passengers?.forEach { passenger ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131952767),
                                value = passenger.fullName,
                                valueFont = 2131296264
                            )
                        )
                    }

                    // --- برگشت ---
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131951746),
                            value = returnSegments?.firstOrNull()?.flightInfo?.label,
                            iconUrl = returnSegments?.firstOrNull()?.flightInfo?.logoUrl,
                            valueFont = 2131296264
                        )
                    ).addRow(
                        BottomSheetRowData(
                            getString(2131951749),
                            value = returnSegments?.firstOrNull()?.carrier ?: "-",
                            valueFont = 2131296264
                        )
                    )

                    // شماره پرواز برگشت
                    returnSegments?.firstOrNull()?.flightNumber?.let { flightNumber ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131951751),
                                value = flightNumber,
                                valueFont = 2131296264
                            )
                        )
                    }

                    // As with outbound, the first and last return segments give the end points. A
                    // null return list leaves both values null, while an empty one never reaches
                    // here.
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131951750),
                            value = returnSegments?.firstOrNull()?.airport?.code,
                            valueFont = 2131296264
                        )
                    ).addRow(
                        BottomSheetRowData(
                            getString(2131951748),
                            value = returnSegments?.last()?.airport?.code,
                            valueFont = 2131296264
                        )
                    ).showSheet()
                } else {
                    // --- رفت ---
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952301),
                            value = outboundSegments?.get(0)?.carrier ?: "-",
                            valueFont = 2131296264
                        )
                    )

                    // شماره پرواز رفت
                    outboundSegments?.get(0)?.flightNumber?.let { flightNumber ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131952311),
                                value = flightNumber,
                                valueFont = 2131296264
                            )
                        )
                    }

                    // get(0) above already throws on an empty non-null list. A null list leaves
                    // the carrier as "-" and the other values null.
                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952302),
                            value = outboundSegments?.firstOrNull()?.airport?.code,
                            valueFont = 2131296264
                        )
                    ).addRow(
                        BottomSheetRowData(
                            getString(2131952299),
                            value = outboundSegments?.last()?.airport?.code,
                            valueFont = 2131296264
                        )
                    ).addRow(
                        BottomSheetRowData(
                            getString(2131951704),
                            value = outboundSegments?.firstOrNull()?.flightInfo?.label,
                            iconUrl = outboundSegments?.firstOrNull()?.flightInfo?.logoUrl,
                            valueFont = 2131296264
                        )
                    )

                    transaction.detail?.flightDetails?.passengers?.forEach { passenger ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131952767),
                                value = passenger.fullName,
                                valueFont = 2131296264
                            )
                        )
                    }

                    // The sheet is shown only after every row has been added, in both branches.
                    helper.showSheet()
                }
            }
    }
}
