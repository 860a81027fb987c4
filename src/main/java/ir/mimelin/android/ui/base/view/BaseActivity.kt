package ir.mimelin.android.ui.base.view

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Dialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.LocaleList
import android.provider.ContactsContract
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import requests.TopUpRequestHolder
import payment.PaymentUrlResponse
import payment.CreditWithdrawalResponse
import payment.TransferRequest
import mpl.MplTokenResponse
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillInfoPaymentRequest
import app.bill.request.BillPaymentRequest
import markup.MarkupResponse
import app.flight.model.Operator
import app.flight.model.TripType
import app.flight.payment.PaymentTransferContract
import app.model.UpdateSettings
import app.network.api.ZipCodeList
import app.payment.model.AddCreditRequest
import app.payment.view.TransactionView
import app.prefs.PreferenceHelper
import app.request.InquiryRequest
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.BottomSheetDialogHelper
import app.ui.sheet.DialogBuilder
import app.ui.sheet.SimpleSheetBuilder
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.util.DialogFactory
import app.util.DimensionUtils
import app.util.FontUtils
import app.util.Logger
import app.util.PriceFormatter
import app.util.ResourceUtils
import app.util.formatColoredPrice
import app.util.formatPrice
import app.util.getCurrentTimestamp
import app.util.setNavigationBarColor2
import app.util.setNavigationBarLightIcons
import app.util.setStatusBarColor2
import app.util.setStatusBarLightIcons
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.irankish.mpg.core.MPG
import com.irankish.mpg.core.MPGConfig
import com.irankish.mpg.core.domain.callbacks.BillPaymentCallback
import com.irankish.mpg.core.domain.callbacks.PaymentCallback
import com.irankish.mpg.core.domain.callbacks.TransferCallback
import com.irankish.mpg.core.domain.receipt.BillPayment
import com.irankish.mpg.core.domain.receipt.Payment
import com.irankish.mpg.core.domain.receipt.Receipt
import com.irankish.mpg.core.domain.receipt.Transfer
import com.top.lib.mpl.view.CardToCardInitiator
import com.top.lib.mpl.view.PaymentInitiator
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.DialogRoleBinding
import app.ui.binding.ScrollBindingBase
import app.util.formatPriceOptional
import flight.FlightInfo
import flight.FlightRequest
import flight.LinkResponse
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.shop.ProductsRequest
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment.RoleState
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.shop.self.ShopActivity
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import ir.mimelin.android.ui.wallet.credit.AddCreditBottomSheet
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import irankish.IranKishCardRequest
import irankish.IranKishField
import irankish.IranKishOtpRequest
import irankish.IranKishPinRequest
import irankish.IranKishReceipt
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import model.InAppMessagesResponse
import navigation.IntentBuilder
import org.jetbrains.anko.browse
import org.jetbrains.anko.intentFor
import payment.InvoiceRequest
import payment.PaymentRequestBody
import phone.PhoneNumber
import requests.AmountRequest
import result.PaymentResult
import sheet.GatewayPickerDialog
import ticket.MyTicketFragmentDirections
import app.util.createDialog
import app.util.currentTimestamp
import app.util.formatColoredPriceOptional
import app.util.toPersianDigits

/**
 * Base for screens that show transaction results, snackbars and a loading dialog, and that receive
 * payment, detail and result-button callbacks.
 *
 * Shared host for payment screens. It keeps the latest payment response, settings and request,
 * shows purchase/bill detail sheets and routes payment to a gateway link, the wallet or
 * card-to-card.
 *
 * Shared payment and receipt UI for activities. It holds the last payment request, its response
 * and settings, so the wallet and gateway callbacks can act on them after the sheet closes.
 *
 * It also shows the transaction detail screens, the invoice payment flow with the payment SDK
 * callbacks, and the insurance details.
 */
@Suppress("DEPRECATION")
@AndroidEntryPoint
abstract class BaseActivity : Hilt_BaseActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every activity instance in the
         * process. Cleared whenever an AuthActivity is created.
         */
        var authActivityFlag = false
    }

    /**
     * The anchorView argument is not passed on. The text goes through showMessage and so ends in a
     * snackbar built by showSnackBar.
     */
    override fun showUnanchoredMessage(message: String, anchorView: View?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity ,  showMessage($message)")
        showMessage(message)
    }

    /**
     * Builds the shop-purchase receipt, which showTransactionDetails sends here for
     * isShopPurchase, after clearing the presenter's form. Five fixed rows come first: merchant
     * id, submit time, tracking code, status and final amount. The product rows below are appended
     * only when their data exists, so a transaction without detail.product shows just those five.
     */
    open fun showTransactionDetail(transaction: ir.mimelin.android.data.model.api.transaction.Transaction) {
        presenter?.clearForm()

        val helper = TransactionResultHelper(this)
            .setTransaction(transaction)
            .setButtonVisible(false)
            .setHideDetails(false)
            .setButtonVisible(false)
            .setShowRepeatRow(false)
            .setButtonListener(this)
            .addItem(
                BottomSheetRowData(title = getString(R.string.merchant_id), data = transaction.merchantId)
            )
            .addItem(
                BottomSheetRowData(title = getString(R.string.submit_date_time), data = transaction.dateTime)
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.tracking_code),
                    data = transaction.trackingCode,
                    isBold = true
                )
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.status),
                    data = transaction.status?.title,
                    isBold = true
                )
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.final_amount),
                    isSpannable = true,
                    spannableStringBuilder = transaction.amount?.formatColoredPrice()
                )
            )
        // The product price is divided by 10 before formatting, so a price of 125000 is shown as
        // the formatted 12500. The row is skipped when formatPrice returns null.
        transaction.detail?.product?.price?.let { amount ->
            amount.div(10).toString().formatPrice()?.let {
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.credit_amount_without_obligatory),
                        isSpannable = true,
                        spannableStringBuilder = android.text.SpannableStringBuilder(it)
                    )
                )
            }
        }
        // A charge code row appears only for products that carry a charge with a code.
        transaction.detail?.product?.charge?.code?.let {
            helper.addItem(BottomSheetRowData(title = getString(R.string.code_charge), data = it))
        }
        // The pattern matches 'T' and 'Z' as literal characters, so the text is read in the
        // device's default time zone rather than as UTC. Text that does not fit the pattern throws
        // a ParseException. The exception is caught and printed, the expiry row is left out, and
        // the rest of the sheet still shows.
        transaction.detail?.product?.charge?.expireAt?.let {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'")
                val date = inputFormat.parse(it)
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.expire_at),
                        data = PriceFormatter.formatDate(date!!)
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Each attribute becomes its own row. Its result is printed with toString and the square
        // brackets are replaced by spaces, so a list result [red, blue] shows as " red, blue "
        // with the spaces kept.
        transaction.detail?.product?.attributes?.forEach {
            helper.addItem(
                BottomSheetRowData(
                    title = it.title,
                    data = it.result.toString().replace(']', ' ').replace('[', ' ')
                )
            )
        }
        // Only the color titles are used. An empty list adds no row, and a non-empty list is
        // printed like the attributes, so [A, B] becomes " A, B ".
        transaction.detail?.product?.colors?.map { it.title }?.let {
            if (it.isNotEmpty())
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.charge_type),
                        data = it.toString().replace(']', ' ').replace('[', ' ')
                    )
                )
        }

        // Nothing appears until this call, so every row must be added before it.
        helper.show()
    }

    /**
     * Builds a message bar with a custom layout. A call is dropped while an earlier snackbar from
     * this activity is still showing, so two quick calls in a row display only the first message.
     */
    fun showSnackBar(
        message: String,
        @StringRes buttonTitle: Int,
        callback: ActionListener?,
        anchorView: View? = null,
    ) {
        // Any loading dialog is closed first so that it does not stay on screen over the message.
        hideProgress()
        if (snackbar == null || snackbar?.isShown != true) {
            val view: View = anchorView ?: findViewById(android.R.id.content)
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)

            // The snackbar's own children are removed and replaced by the view_snackbar layout at
            // index 0. Text and button are set on that layout's views, not through the snackbar's
            // own text or action.
            val snackBarLayout = snackbar?.view as Snackbar.SnackbarLayout
            val params = snackBarLayout.layoutParams
            snackBarLayout.layoutParams = params as FrameLayout.LayoutParams
            snackBarLayout.removeAllViews()
            val customView = View.inflate(this, R.layout.view_snackbar, null)
            val btn = customView.findViewById<TextView>(R.id.btnTitle)
            val title = customView.findViewById<TextView>(R.id.title)
            title.text = message
            // The button gets a title and a click handler only when both a non-zero string
            // resource and a callback are given; otherwise it keeps what the layout defines. A
            // click runs the callback first and then dismisses the bar.
            if (buttonTitle != 0 && callback != null) {
                btn.setText(buttonTitle)
                btn.setOnClickListener {
                    callback.onAction()
                    snackbar?.dismiss()
                }
            }
            title.setTextColor(ContextCompat.getColor(this, R.color.grey700))
            btn.setTextColor(ContextCompat.getColor(this, R.color.primary))
            btn.typeface = FontUtils.getTypeface(this)
            title.typeface = FontUtils.getTypeface(this)
            snackBarLayout.addView(customView, 0)
            // If a view carrying that tag is not a BottomNavigationView, the cast throws and the
            // catch leaves the bar without that anchor. A content root with no children gives null
            // through the safe calls.
            try {
                // Anchor the snackbar to the screen's bottom navigation bar, if it has one
                val bottomNavigationView: BottomNavigationView? =
                    (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                        ?.findViewWithTag("bottomNavigationView")
                if (bottomNavigationView != null) snackbar?.setAnchorView(bottomNavigationView)
            } catch (ignored: Exception) {
            }

            // This runs after the navigation-bar lookup, so an explicit anchorView replaces the
            // navigation bar as the anchor.
            if (anchorView != null) {
                snackbar?.setAnchorView(anchorView)
            }
            // The elevation is given as 22 dp and converted to pixels by DimensionUtils.dpToPx.
            customView.elevation = DimensionUtils.dpToPx(this, 22).toFloat()
            snackbar?.show()
        }
    }

    /**
     * The withdrawal response is not read. The sheet always reports the transfer as queued, with
     * the error icon and a red title, the request title as the transaction type, the current time
     * and the requested amount.
     */
    override fun showTransferResult(
        request: TransferRequest,
        result: CreditWithdrawalResponse?
    ) {
        presenter?.clearForm()
        val helper = TransactionResultHelper(this).setShowRepeatRow(false)
            .setButtonVisible(true)
            .setTransaction(null)
            .setUseRawTitle(false)
            .setShowRepeatRow(false)
        helper.setError(getString(R.string.in_the_queue_to_do_description))
        helper.setTitle(getString(R.string.in_the_queue_to_do))
        helper.setIcon(R.drawable.ic_error)
        helper.setTitleColor(R.color.red)
        helper.setButtonListener(this)
            .addItem(BottomSheetRowData(title = getString(R.string.tx_type), data = request.getTitle()))
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.submit_date_time),
                    data = PriceFormatter.formatTimestamp(getCurrentTimestamp())
                )
            )
        helper.addItem(
            BottomSheetRowData(
                title = getString(R.string.final_amount),
                isSpannable = true,
                spannableStringBuilder = request.amount.formatColoredPrice()
            )
        ).show()
    }

    /**
     *  Setup Progress bar dialog
     */
    var loadingDialog: Dialog? = null
    /**
     * Closes any open loading dialog first so repeated calls never stack two dialogs. It then
     * hides the keyboard, which is what showCardSelection does, before the new non-cancelable
     * dialog appears. Only hideProgress, called directly or by a later showLoading, dismisses it.
     */
    override fun showLoading() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showLoading")
        hideProgress()
        showCardSelection()
        loadingDialog = PriceFormatter.showLoadingDialog(this).also {
            it?.setCancelable(false)
        }
    }

    /**
     * A null list shows nothing; an empty non-null list still opens the guide sheet.
     */
    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        markups?.let {
            MarkupBottomSheet(this).setTitle(getString(R.string.haftadsi_business_guide))
                .setButtonTitle(getString(R.string.ok)).setMarkups(markups)
                .show()
        }
    }

    override fun showMessageRes(@StringRes resId: Int) {
        showToastRes(resId)
    }

    /**
     * Resource-id messages end as a Toast through showMessageRes and showToastRes, while String
     * messages end as a snackbar.
     */
    open fun showMessage(@StringRes resId: Int) {
        showMessageRes(resId)
    }

    /** Opens the dialer with [phone] filled in; the user places the call. */
    fun callNumber(phone: String) {
        // Uri.fromParts escapes the number as the scheme-specific part, so characters such as #
        // are not read as a fragment. ACTION_DIAL needs no CALL_PHONE permission.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)))
    }

    /**
     * A fun interface, so Kotlin callers can pass a lambda as the snackbar button callback.
     */
    fun interface ActionListener {
        fun onAction()
    }

    /**
     * Screenshots the given view and shares it with a caption built from the mehr_dana_code string
     * and the description. A null view is logged and ignored. Without storage permission it only
     * asks for it under request code 12346 and returns without saving.
     */
    override fun onDetailsRequested(view: View?, persianDescription: String?) {
        if (view == null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , view is null for take screen shot")
            return
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                12346
            )
            return
        }
        saveViewAsImage(view, getString(R.string.mehr_dana_code, persianDescription))
    }

    /**
     * A null url shows the error_304 toast. Otherwise the PDF is queued in DownloadManager under
     * the file name mehr-dana.pdf in the public Downloads folder, with an empty description.
     */
    override fun openDocument(identifier: String, url: String?) {
        if (url == null) {
            showToastRes(R.string.error_304)
            return
        }
        downloadPdf(
            Uri.parse(url),
            getString(R.string.mehr_dana_signup_form_pdf),
            "",
            "mehr-dana.pdf"
        )
    }

    /**
     * Locale.setDefault changes the default for the whole process, so SimpleDateFormat and other
     * locale-based formatting here use English afterwards. The configuration that is changed is
     * the one held by baseContext's resources. onCreate calls this before super.onCreate.
     */
    fun setLocaleToEnglish() {
        val locale = Locale("en")
        Locale.setDefault(locale)
        val config: Configuration = baseContext.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        baseContext.createConfigurationContext(config)
    }

    /**
     * Set to true when the transfer confirmation button is pressed in showConfirmDialog.
     */
    private var isLoading = false

    /**
     * The connection dialog built once by showDone and reused on later calls.
     */
    private var dialog: Dialog? = null

    /**
     * Set by onPayWithWallet and cleared by showError together with isDirty and
     * inAppPayingRequested.
     */
    @JvmField
    var payWithCreditRequested = false
    private var isDirty = false
    /**
     * Set by onPaymentCancelled when the response carries a payment key, and cleared by showError.
     */
    @JvmField
    var inAppPayingRequested = false

    /**
     * Settings from the latest show* payment call. Their isInAppBrowser flag decides in
     * onPaymentUrlReady whether the page opens in a custom tab or in the external browser.
     */
    @JvmField
    var paymentSetting: UpdateSettings? = null
    /**
     * The flight being paid for, set by showFlightPayment before its sheet is built.
     */
    var flightPaymentInfo: FlightInfo? = null

    var isLoading2 = false

    /**
     * Token from showMplToken or openMplActivity. Both result paths, the launcher and
     * onActivityResult, treat a null token as a failed result.
     */
    var mplToken: MplTokenResponse? = null

    /**
     * Set through setTransactionFetcher and read by others through getPresenter(). It stays null
     * until set, and every use below goes through a safe call. Its state supplies the mobile number that showInvoicePayment sends to
     * the payment SDK.
     */
    private var presenter: PaymentTransferContract<*>? = null

    /**
     * Holds the last request passed to showConfirmDialog. Its type decides whether
     * showInvoicePayment starts a bill payment or a plain SDK payment.
     */
    @JvmField
    var request: Any? = null

    /**
     * Bill details from showBillPayment. onRepeat and onClose pass them back with a repeated
     * BillPaymentRequest through getBillInfo.
     */
    private var billInfo: BillResponse.BillInfo? = null
    /**
     * Utility bill details from showBillSummaryPayment, returned by both getBillInfoConfig and
     * getUtilityBillInfo.
     */
    private var billInfoConfig: PaymentDetail? = null

    /**
     * The latest payment response. It is set by the show* payment methods, openMplActivity and
     * openPaymentUrl, and read by the wallet, gateway, URL and SDK paths. onResume needs it
     * non-null together with request before it cancels a started payment.
     */
    @JvmField
    var purchaseResult: PaymentUrlResponse? = null

    /**
     * Kept while storage permission for a ticket download is asked for under code 10001, then
     * passed back to onDownload.
     */
    private var transaction: Transaction? = null

    /**
     * Identifier waiting for the permission asked for under code 10002; saveFileWithPermission is
     * called again with it.
     */
    var pendingIdentifier = ""

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Registered during field initialisation, which is before the activity starts, as the Activity
     * Result API requires (registerForActivityResult must run before the activity is started; a
     * property initializer runs at construction, which satisfies that).
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // Both the returned data and a token stored by openMplActivity are needed. An OK
                // result without data, or one that arrives with no stored token, shows
                // transaction_failed. Results other than RESULT_OK are ignored without any
                // message.
                if (data != null && mplToken != null) {
                    handleMplIntentResponse(result.resultCode, data)
                    // After the result has been shown, the presenter continues with the stored
                    // payment response and token.
                    presenter?.startPaymentGateway(purchaseResult, mplToken)
                } else {
                    showToastRes(R.string.transaction_failed)
                }
            }
        }

    /**
     * Guards showInAppMessage so that only one in-app message opens per activity instance until
     * setSnackbarShown(false) is called.
     */
    private var isInAppMessageShown: Boolean = false

    /**
     * The last snackbar made by showSnackBar. showSnackBar checks it to avoid stacking bars, and
     * showError dismisses it when it is shown.
     */
    var snackbar: Snackbar? = null

    /**
     * The last toast; showToastRes cancels it before showing a new one, and onDestroy cancels it
     * after a delay.
     */
    var toast: Toast? = null

    @JvmField
    var navigator: PreferenceHelper? = null

    override fun showBillDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showBillInfoDetail")

    }

    /**
     * API 28 and up opens the data usage settings screen; older versions open the roaming settings
     * screen. A device without a matching activity throws, and the catch shows a fixed message
     * instead.
     */
    private fun openDataUsageSettings(view: View) {
        try {
            startActivity(
                if (Build.VERSION.SDK_INT >= 28) Intent("android.settings.DATA_USAGE_SETTINGS")
                else Intent("android.settings.DATA_ROAMING_SETTINGS")
            )
        } catch (e: Exception) {
            showMessage("\u0644\u0637\u0641\u0627 \u0627\u0632 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u062f\u06cc\u062a\u0627\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.")
        }
    }

    /**
     * A device without a Wi-Fi settings activity throws, and the catch shows a fixed message
     * instead.
     */
    private fun openWifiSettings(view: View) {
        try {
            startActivity(Intent("android.settings.WIFI_SETTINGS"))
        } catch (e: Exception) {
            showMessage("\u0644\u0637\u0641\u0627 \u0627\u0632 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0648\u0627\u06cc\u200c\u0641\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.")
        }
    }

    private fun dismissAlertDialog(alertDialog: Dialog?, view: View) {
        alertDialog?.dismiss()
    }

    private fun closeAlertDialog(alertDialog: Dialog?, view: View) {
        alertDialog?.dismiss()
    }

    private fun cancelToast() {
        toast?.cancel()
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }
    /**
     * Repeats a saved shortcut through the presenter. The checks run in this order and the first
     * match returns: top-up, inquiry, invoice, bill payment; any other kind does nothing. Top-up
     * and inquiry copy the shortcut's price as text into priceRial, so a price of 20000 becomes
     * "20000".
     */
    open fun showShortcut(shortcut: Transaction) {
        if (shortcut.isMobileTopUp()) {
            val request = shortcut.detail?.topUp?.request
            request?.priceRial = shortcut.price.toString()
            presenter?.submitTopUp(request)
            return
        }
        if (shortcut.isInquiry()) {
            val inquiryRequest = shortcut.detail?.inquiry?.request
            inquiryRequest?.priceRial = shortcut.price.toString()
            presenter?.performInternetTransaction(inquiryRequest)
            return
        }
        if (shortcut.isInvoice()) {
            val invoiceRequest: InvoiceRequest? = shortcut.detail?.invoice?.request
            // Invoice and bill shortcuts require a non-null reference; the !! throws a
            // NullPointerException when it is missing.
            invoiceRequest?.reference = shortcut.reference!!
            presenter?.showConfirmation(invoiceRequest)
            return
        }
        if (shortcut.isBillPayment()) {
            // A bill shortcut sends a new request that carries only the reference.
            val request = BillPaymentRequest()
            request.reference = shortcut.reference!!
            presenter?.handleRequest(request)
        }
    }

    /**
     * Flight receipt. Four header rows come first: name, copyable subtitle, number and the
     * formatted reference id. The flight rows that follow depend on whether a return leg exists.
     * Row titles and the value font are given as raw resource ids.
     */
    fun showFlightTransactionDetails(transaction: Transaction) {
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
                    spannableValue = transaction.reference?.refId?.formatColoredPriceOptional()
                )
            )
            .also { helper ->
                val itineraries = transaction.detail?.flightDetails?.itineraries
                // For each leg, the first segment supplies the carrier, flight number, first
                // airport code and flight info; the last segment supplies only the last airport
                // code.
                val outboundSegments = itineraries?.outbound?.segments
                // The round-trip layout is chosen when returnItinerary exists and its segment list
                // is not known to be empty. A null segment list also passes, because
                // null?.isEmpty() gives null and null != true. Otherwise only the outbound leg is
                // listed.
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

                    // last() throws NoSuchElementException on an empty list, so a non-null
                    // outbound segment list must hold at least one segment.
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

                    helper.addRow(
                        BottomSheetRowData(
                            getString(2131952057),
                            value = outboundSegments?.firstOrNull()?.flightInfo?.label,
                            iconUrl = outboundSegments?.firstOrNull()?.flightInfo?.logoUrl,
                            valueFont = 2131296264
                        )
                    )
                    // One row is added per passenger, after the outbound rows; the round-trip
                    // layout does not repeat the passengers for the return leg.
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

                    // The round-trip sheet is shown only after its last return row; each branch
                    // ends with its own showSheet call.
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

                    // In this branch both the get(0) calls above and last() here throw on an empty
                    // outbound list.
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

                    // The passengers follow the outbound flight-info row, as in the round-trip
                    // layout.
                    transaction.detail?.flightDetails?.passengers?.forEach { passenger ->
                        helper.addRow(
                            BottomSheetRowData(
                                getString(2131952767),
                                value = passenger.fullName,
                                valueFont = 2131296264
                            )
                        )
                    }

                    helper.showSheet()
                }
            }
    }

    /**
     * Injected by Hilt when the activity is created. showTransactionDetails logs its top-up and
     * bill result events through it, so it must not be read before injection.
     */
    @Inject
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Copies text to the clipboard under the label "ExampleApp" and returns true only when the
     * clipboard service was available; the text itself is not checked. onConfirm and onCopy show
     * their copied message only on true.
     */
    override fun validateInput(text: String): Boolean {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText("ExampleApp", text)
        clipboard?.let {
            it.setPrimaryClip(clip)
            return true
        }
        return false
    }

    /**
     * Entry point for a finished transaction's result sheet. The loading dialog is hidden first,
     * even when nothing is shown afterwards.
     */
    override fun showTransactionDetails(transaction: Transaction?) {

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showResultDialog ${Gson().toJson(transaction)}")

        hideProgress()

        // A transaction whose priceRial is exactly "0" shows nothing, and the presenter is not
        // notified. For a null transaction this comparison sees null, so it carries on to the
        // empty sheet below.
        if (transaction?.priceRial == "0") return

        // The presenter hears about the result before any sheet is built, including the empty one
        // for a null transaction.
        presenter?.onTransactionResult()

        // Without a transaction a sheet with hidden details and no repeat row is shown.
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

            // The predicates are checked in order and the first true one wins. A transaction
            // matching none of them shows no sheet, although the presenter was already notified.
            transaction.isTopUp() -> {
                showTopUpDetails(transaction)

                val bundle = Bundle()
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                // status and its isSuccess must be non-null here, or !! throws a
                // NullPointerException. Success and failure are logged as different item names
                // under one SELECT_CONTENT event.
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

            transaction.isTransfer() -> showTransferDetails(transaction)

            transaction.isBill() -> {
                // The receipt choice reads details.bill.isSuccess, while the analytics below read
                // status.isSuccess, so they come from different fields. A null bill success counts
                // as failure and shows the service sheet.
                val success = transaction.details?.bill?.isSuccess == true
                if (success) {
                    showSuccessReceipt(transaction)
                } else {
                    showServiceDetails(transaction)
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

            transaction.isAmountPayment() -> showAmountPaymentDetails(transaction)

            transaction.isServicePurchase() -> showServicePurchaseDetails(transaction)

            transaction.isInsurance() -> showInsuranceDetails(transaction)

            transaction.isShopPurchase() -> showTransactionDetail(transaction)

        }
    }

    /**
     * Top-up receipt. The result amount comes first, followed by either the top-up amount, for a
     * topUp that is not a charge, or the charge type and phone number. The second pair is also
     * used when details.topUp is null.
     */
    open fun showTopUpDetails(transaction: Transaction?) {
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
            // The charge type name is read through Base.get(); an unknown or null type gives an
            // empty value.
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

        // Fixed closing rows: transaction id with a copy icon, the RRN in raw mode, and the amount
        // passed through toPersianDigits.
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
                    spannable = transaction?.amount?.toPersianDigits()
                )
            )
            .show()

    }

    /**
     * Repeat button handler. transaction?.apply returns the transaction itself, so the comparison
     * with null is true only when no transaction was given. Only then is the last stored request
     * repeated instead.
     */
    override fun onRepeat(transaction: Transaction?) {

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick")

        if (transaction?.apply {

                Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick transaction not null")

                // The checks run in order. Transaction kinds with no branch here, such as
                // card-to-card, service purchase or insurance, do nothing.
                when {
                    isTopUp() -> {
                        val topUpRequest = details?.topUp?.request
                        // The transaction's priceRial is copied onto the stored request before it
                        // is sent again, so the repeat uses the same price.
                        topUpRequest?.priceRial = priceRial
                        getCurrentFragment()?.submitTopUp(topUpRequest)
                    }

                    isTransfer() -> {
                        val inquiryRequest = details?.transfer?.request
                        inquiryRequest?.priceRial = priceRial
                        getCurrentFragment()?.performInternetTransaction(inquiryRequest)
                    }

                    isBill() -> {
                        // Only a bill whose success is false or null is paid again, and its
                        // paymentRequest must be non-null because of !!. A successful bill does
                        // nothing.
                        val success: Boolean? =
                            details?.bill?.isSuccess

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
                        // The invoice amount is overwritten with the transaction amount, which
                        // must be non-null. With no invoice request, showConfirmation receives
                        // null.
                        if (invoiceRequest != null) {
                            invoiceRequest.amount = this.amount!!
                        }
                        getCurrentFragment()?.showConfirmation(invoiceRequest)
                    }

                    isAmountPayment() -> {
                        val amountRequest = AmountRequest()
                        amountRequest.amount = amount
                        // A zero amount is not submitted.
                        if (amountRequest.amount != 0L) {
                            getCurrentFragment()?.handleRequest(amountRequest)
                        }
                    }
                    // Shop purchases open ShopActivity with the product id type under "t" and,
                    // when known, the product id under "i".
                    isShopPurchase() -> {
                        val intent = Intent(this@BaseActivity, ShopActivity::class.java)
                        intent.putExtra("t", ProductsRequest.IdType.Product.value)
                        details?.product?.id?.let { id -> intent.putExtra("i", id) }
                        startActivity(intent)
                    }
                }

            } == null) getLastRequest()?.apply {

            // Without a transaction, the last request is repeated.
            when (this) {
                is MobileTopUpTransactionRequest -> {
                    // With no transaction, the type of the last stored request picks the presenter
                    // call. Other types, TransferRequest among them, are ignored.
                    Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    getCurrentFragment()?.submitTopUp(this)
                }

                is InquiryRequest -> {
                    getCurrentFragment()?.performInternetTransaction(this)
                }

                is BillPaymentRequest -> {
                    // A repeated bill is sent with the bill info kept from showBillPayment.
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

    /**
     * Transfer confirmation sheet. The request is stored first so that onResume, onRepeat and
     * showInvoicePayment can see it. Nothing is sent until the button is pressed, and the price
     * row passes the price through toInt before the digit conversion.
     */
    open fun showConfirmDialog(request: TransferRequest) {
        this.request = request

        SimpleSheetBuilder(this)
            .setOnButtonClickListener(object : SimpleSheetBuilder.OnButtonClickListener {
                override fun onClick() {
                    // Marks the activity as loading, then asks the presenter to check out the same
                    // request.
                    isLoading = true
                    getCurrentFragment()?.checkout(request)
                }
            })
            .setTitle(request.title)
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
                    spannable = request.price.toInt().toString().toPersianDigits()
                )
            )
            .show()

    }

    /**
     * Ticket download. A null transaction does nothing. A status whose isSuccess is false shows a
     * toast, while a missing status or a null isSuccess is treated as success and continues.
     */
    override fun onDownload(transaction: Transaction?) {

        Logger.logDebug("onDownloadTicketClick $transaction")

        if (transaction != null) {

            if (transaction.status?.isSuccess != false) {

                // From Android 10 the download manager saves to Downloads without this permission,
                // which is no longer granted there (asking again would only be refused again).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // From Android 10 on, or once the permission is granted, the presenter is
                    // asked to produce the download link.
                    Logger.logDebug(getCurrentFragment().toString())
                    getCurrentFragment()?.onGenerateTicketDownLoadLinkClick(transaction)
                } else {
                    // Otherwise the transaction is kept and permission is requested under code
                    // 10001. onRequestPermissionsResult calls onDownload again with it whatever
                    // the user chose, and this method checks the permission again.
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

    /**
     * Reads a contact picked from the contacts app. Null data or a query that returns no cursor
     * gives null. Any other failure, such as a missing column or an empty cursor, is caught; the
     * values not yet read stay empty, so a PhoneNumber with an empty number can come back instead
     * of null.
     */
    fun getContactFromIntent(data: Intent?): PhoneNumber? {

        if (data == null) return null
        var phoneNo = ""
        var name = ""
        try {
            val contactData = data.data
            val cursor = contentResolver.query(
                contactData!!, null, null, null,
                null
            ) ?: return null
            // The result of moveToFirst is not checked, so an empty cursor throws on getString and
            // ends in the catch. A failure on the name keeps the number read just before it.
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

        // Dashes and spaces are removed before the prefix checks, so "912 000-0000" becomes
        // "9120000000".
        var phoneNumber = phoneNo.replace("-".toRegex(), "").replace(" ".toRegex(), "")

        // Country prefixes are turned into a leading 0.
        if (phoneNumber.startsWith("0098")) phoneNumber =
            "0" + phoneNumber.substring(4).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        // The three checks run one after another on the current value. "+98 912-000-0000",
        // stripped to "+989120000000", fails the first two and becomes "09120000000" at the third.
        // A rewritten value starts with 0, so a later check never strips it again.
        if (phoneNumber.startsWith("98")) phoneNumber =
            "0" + phoneNumber.substring(2).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        if (phoneNumber.startsWith("+98")) phoneNumber =
            "0" + phoneNumber.substring(3).replace("-".toRegex(), "")
                .replace(" ".toRegex(), "")

        return PhoneNumber(
            number = phoneNumber,
            name = name,
        )
    }

    /**
     * When isMainActivity is false the intent is not started. Instead its "position" and "page"
     * string extras are parsed to choose a tab. A missing extra gives -1 through the elvis
     * operator and non-numeric text gives -1 through the catch. A position of -1 means no tab
     * change.
     */
    fun launchIntent(isMainActivity: Boolean, intent: Intent) {
        Logger.logDebug(intent.toString())

        if (!isMainActivity) {
            var requestCode = 0
            try {
                requestCode = intent.getStringExtra("position")?.toInt() ?: -1
            } catch (e: Exception) {
                requestCode = -1
            }

            var page = 0
            try {
                page = intent.getStringExtra("page")?.toInt() ?: -1
            } catch (e: Exception) {
                page = -1
            }

            if (requestCode != -1) (this as MainActivity).selectTab(requestCode, page)

            return
        }

        // When isMainActivity is true the intent is started; any failure, such as no activity for
        // the URI, is only logged.
        try {
            Logger.logDebug(intent.toString())
            startActivity(intent)
            Logger.logDebug("intent finished")

        } catch (e: Exception) {
            Logger.logDebug("intent error")
            e.printStackTrace()
        }
    }
    private var flightInfo: FlightInfo? = null
    /**
     * Opens the payment page. isPaymentStarted is set before each openLink, so that onResume asks
     * the presenter to cancel the request by the response identifier after the user comes back.
     * The page opens in a custom tab only when the stored settings have isInAppBrowser true.
     */
    override fun onPaymentUrlReady(paymentUrl: String) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onInternetPayingClick")

        if (!paymentUrl.isBlank()) {
            isPaymentStarted = true

            openLink(paymentUrl, isInAppBrowser = paymentSetting?.isInAppBrowser == true)

        } else if (purchaseResult?.data?.gateways?.items.isNullOrEmpty().not()) {
            // More than one gateway: let the user pick which one to pay with
            if (purchaseResult!!.data!!.gateways!!.items.size > 1) {
                // With more than one gateway the user picks one, and the url at the chosen
                // position is read from getPaymentUrlResponse().
                GatewayPickerDialog(this)
                    .setTitle(getString(R.string.select_payment_gateway))
                    .setItems(purchaseResult!!.data!!.gateways!!.items)
                    .setOnItemClickListener(object :
                        GatewayPickerDialog.OnItemSelectedListener {
                        override fun onItemSelected(position: Int) {
                            isPaymentStarted = true

                            val url = getPaymentUrlResponse()!!.data!!.gateways!!.items[position].url

                            openLink(url, isInAppBrowser = paymentSetting?.isInAppBrowser == true)
                        }
                    })
                    .show()
            } else {
                // With exactly one gateway, the response's own data.url is opened rather than the
                // gateway item's url.
                isPaymentStarted = true

                val url = purchaseResult?.data?.url ?: ""
                openLink(url, isInAppBrowser = paymentSetting?.isInAppBrowser == true)
            }
        } else {
            // Without a url and without gateways, data.url is used, or an empty string when it is
            // missing.
            isPaymentStarted = true

            openLink(purchaseResult?.data?.url ?: "", isInAppBrowser = paymentSetting?.isInAppBrowser == true)
        }
    }

    /**
     * newStatus is not passed on; the presenter saves the whole transaction.
     */
    override fun onStatusChanged(transaction: Transaction?, newStatus: Boolean) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onAddQuickAccessClick ")

        presenter?.saveTransaction(transaction)
    }

    /**
     * Role-upgrade dialog. It is built only when the new role's order is greater than the old
     * one's, so a downgrade or the same role returns at once.
     */
    override fun onRoleChanged(newRoleName: String, oldRoleName: String) {
        if (RoleState.fromState(newRoleName).order <= RoleState.fromState(oldRoleName).order) return
        if (newRoleName != oldRoleName) {
            val binding = DialogRoleBinding.inflate(layoutInflater, null, false)
            val newRole = RoleState.fromState(newRoleName)
            // NORMAL maps to Unit, so the message text is set only for the three higher roles.
            val title = when (newRole) {
                RoleState.NORMAL -> Unit
                RoleState.ACTIVE -> R.string.profile_role_active
                RoleState.PROFESSIONAL -> R.string.profile_role_professional
                RoleState.BUSINESS -> R.string.profile_role_business
            }
            if (title is Int)
                binding.tvMessage.setMainText(getString(title))

            // The dialog cannot be cancelled, so only its two buttons close it, and both simply
            // dismiss it.
            val dialog = createDialog(binding.root)
            dialog?.setCancelable(false)

            binding.btnConfirm.setOnClickListener(View.OnClickListener { v ->
                dismissAlertDialog(dialog, v)
            })
            binding.btnCancel.setOnClickListener(
                View.OnClickListener { v -> closeAlertDialog(dialog, v) })
        }
    }

    /**
     * Queues a download with the system DownloadManager. It allows Wi-Fi and mobile data, notifies
     * on completion, and saves under fileName in the public Downloads folder with the PDF MIME
     * type. The id returned by enqueue is not kept, so nothing here follows the download's
     * progress.
     */
    private fun downloadPdf(uri: Uri, title: String, description: String, fileName: String) {
        val mgr = getSystemService(DOWNLOAD_SERVICE) as DownloadManager

        val request = DownloadManager.Request(uri)

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)

        request.setTitle(title)
        request.setDescription(description)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS, fileName
        )
        request.setMimeType("application/pdf")
        mgr.enqueue(request)
    }

    /**
     * Writes the view's picture as a PNG into a "pics" folder under the app's external pictures
     * directory, then shares it with the caption. Any error is caught and shown as
     * unexpected_error, including a view with zero width or height, for which createBitmap throws.
     */
    open fun saveViewAsImage(view: View, caption: String?) {

        var out: FileOutputStream? = null
        try {

            val mediaStorageDir: File = File(
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pics"
            )
            mediaStorageDir.mkdirs()
            // captureView calls the callback before it returns, so the finally block closes the
            // stream that was opened inside the callback.
            captureView(view) { bitmap: Bitmap ->

                val filePath: String = mediaStorageDir.path + "/" + bitmap.hashCode() + ".png"
                // The file is named after the bitmap's hashCode, for example pics/123456789.png. A
                // file that already exists under that name is overwritten.
                val file = File(filePath)

                if (!file.exists()) {
                    file.createNewFile()
                }

                out = FileOutputStream(file)
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                if (out != null) {
                    shareImage(file, caption)
                }

            }

        } catch (e: Throwable) {
            // Several errors may come out with file handling
            e.printStackTrace()
            showToastRes(R.string.unexpected_error)
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must already have
     * been measured, because a width or height of 0 makes createBitmap throw
     * IllegalArgumentException.
     */
    private fun captureView(view: View, callback: (Bitmap) -> Unit) {

        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height, Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // Lay the view out at its current bounds before drawing it
        view.layout(
            view.left, view.top,
            view.right, view.bottom
        )
        view.draw(canvas)

        callback(bitmap)
    }

    /**
     * Delegates to readDeviceImei, so callers such as onPaymentCancelled may receive the
     * ANDROID_ID fallback instead of an IMEI.
     */
    @SuppressLint("HardwareIds")
    fun getDeviceUniqueId(): String? {
        return readDeviceImei()
    }

    /**
     * Below API 26 the deprecated deviceId is read; from API 26 the imei getter is used. A null or
     * empty value, or any exception such as a SecurityException when the phone-state permission is
     * missing or the platform withholds the IMEI, falls back to Settings.Secure.ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    private fun readDeviceImei(): String? {
        var deviceUniqueIdentifier: String? = null

        try {
            val tm = this.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            deviceUniqueIdentifier =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    tm.deviceId
                } else {
                    tm.imei
                }

            if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length) {
                deviceUniqueIdentifier = Settings.Secure.getString(
                    this.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            }
        } catch (e: Exception) {
            deviceUniqueIdentifier = Settings.Secure.getString(
                this.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        }
        Logger.logDebug("deviceUniqueIdentifier $deviceUniqueIdentifier")

        return deviceUniqueIdentifier
    }

    /**
     * Shares the transaction description and copies it to the clipboard. copy_reference_number is
     * shown only when validateInput reports that the copy was made. A null transaction or
     * description does nothing.
     */
    override fun onConfirm(transaction: Transaction?) {

        val body = transaction?.description
        transaction?.let {
            body?.let {
                shareText(body)
                if (validateInput(body)) {
                    showDialogRes(R.string.copy_reference_number)
                }
            }
        }

    }

    /**
     * Internet package payment. The request, response and settings are stored before anything
     * else, because the wallet, gateway and onResume paths read them later.
     */
    override fun showPaymentResult(request: InquiryRequest, result: PaymentUrlResponse?, setting: UpdateSettings) {
        this.request = request
        this.purchaseResult = result
        this.paymentSetting = setting

        // With credit payment on and a payable response, hasCredit true pays from the wallet at
        // once and skips the sheet. Otherwise not_enough_balance is shown and the sheet still
        // opens below.
        if (setting.isPayWithCredit && result != null && result.data?.isPayable == true) {
            if (result.data?.hasCredit == true) {
                onPayWithWallet()
                return
            } else showDialogRes(R.string.not_enough_balance)
        }

        // The sheet needs response data, so a null response or null data shows nothing. Missing
        // credit fields default to hasCredit true and empty texts.
        if (purchaseResult?.data != null) {
            PurchaseDetailBottomSheet(this)
                .setOnButtonClickListener(this)
                .setTitle(request.title)
                .setPayable(purchaseResult?.data?.isPayable ?: false)
                .setPaymentResponse(purchaseResult, getPresenter()?.isLoading() ?: false)
                .setCreditInfo(
                    purchaseResult?.data?.hasCredit ?: true,
                    purchaseResult?.data?.creditTitle ?: "",
                    purchaseResult?.data?.creditDescription ?: "",
                )
                .addItem(BottomSheetRowData(title = getString(R.string.description), data = request.description))
                .addItem(BottomSheetRowData(title = getString(R.string.mobile_number), data = request.mobile?.number))
                .addItem(
                    BottomSheetRowData(
                        title = getString(R.string.price),
                        spannableStringBuilder = request.priceToman()
                            ?.let { formatColoredPriceOptional(it) },
                        isSpannableTextView = true
                    )
                ).show()
        }
    }

    /**
     * Starts the card-to-card screen. The response and token are stored first because the launcher
     * callback checks the token and hands both to the presenter.
     */
    override fun openMplActivity(
        mplTokenResponse: MplTokenResponse?,
        paymentUrlResponse: PaymentUrlResponse,
        sourceCard: DebitCard?,
        destinationCard: DebitCard?,
        amount: String?,
    ) {
        Logger.logDebug("MoneyTransferActivity , openMplActivity ")

        this.purchaseResult = paymentUrlResponse
        this.mplToken = mplTokenResponse
        val intent = Intent(this, CardToCardInitiator::class.java)
        // A missing token is sent as an empty string.
        val token: String = mplTokenResponse?.data?.token ?: ""
        intent.putExtra("Token", token)
        destinationCard?.let {
            intent.putExtra("destinationCard", destinationCard.cardNumber)
        }
        // The amount extra is added only for a non-zero integer: "150000" is sent as 150000, while
        // "0", "1.5" or other text is left out.
        amount?.let {
            try {
                val amountValue = Integer.parseInt(amount)
                if (amountValue != 0) intent.putExtra("amount", amountValue)
            } catch (ignore: Exception) {
            }
        }
        // The card-to-card screen's result comes back through the launcher's callback.
        activityResultLauncher.launch(intent)
    }

    /**
     * Bill payment sheet. It stores the request, response, bill info and settings. There is no
     * automatic wallet payment here, so the sheet always opens.
     */
    override fun showBillPayment(
        request: BillPaymentRequest,
        billInfo: BillResponse.BillInfo?,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    ) {
        this.purchaseResult = result
        this.request = request
        this.billInfo = billInfo
        this.paymentSetting = setting

        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(billInfo?.title)
            .setPaymentResponse(purchaseResult, presenter?.isLoading() ?: false)
            .setPayable(purchaseResult?.data?.isPayable ?: false)
            .setCreditInfo(
                purchaseResult?.data?.hasCredit ?: true,
                purchaseResult?.data?.creditTitle ?: "",
                purchaseResult?.data?.creditDescription ?: "",
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.bill),
                    spannableStringBuilder = billInfo?.priceToman?.let { formatColoredPriceOptional(it) },
                    isSpannableTextView = true
                )
            )
            .show()

    }

    /**
     * Returns the same flow object as getInAppMessageFlow and inAppMessageData; onCreate collects
     * it.
     */
    fun getStateFlow(): StateFlow<InAppMessagesResponse.InAppMessagesData?> {
        return getInAppMessageFlow()
    }

    fun getPresenter(): PaymentTransferContract<*>? {
        return presenter
    }

    /**
     * The presenter of the screen part now shown: the one last handed over through
     * setTransactionFetcher.
     */
    fun getCurrentFragment(): PaymentTransferContract<*>? {
        return presenter
    }

    /**
     * Sheet for a utility bill summary; it stores the request, its PaymentDetail and the settings.
     * The price passes through toInt before formatting. The card number is shown under the
     * mobile_number title, and the bank row is added only when PriceFormatter.isValidCardNumber
     * accepts that number.
     */
    override fun showBillSummaryPayment(
        request: BillInfoPaymentRequest,
        billInfo: PaymentDetail?,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    ) {
        this.purchaseResult = result
        this.request = request
        this.billInfoConfig = billInfo
        this.paymentSetting = setting

        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(request.title)
            .setPaymentResponse(purchaseResult, presenter?.isLoading() ?: false)
            .setPayable(purchaseResult?.data?.isPayable ?: false)
            .setCreditInfo(
                purchaseResult?.data?.hasCredit ?: true,
                purchaseResult?.data?.creditTitle ?: "",
                purchaseResult?.data?.creditDescription ?: "",
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.bill),
                    spannableStringBuilder = billInfoConfig?.price?.let {
                        formatColoredPriceOptional(it.toInt().toString())
                    },
                    isSpannableTextView = true
                )
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.mobile_number),
                    data = request.cardNumber
                )
            )
            .apply {
                if (PriceFormatter.isValidCardNumber(request.cardNumber)) {
                    addItem(
                        BottomSheetRowData(
                            title = getString(R.string.bank),
                            data = request.transportStatus()
                        )
                    )
                }
            }
            .show()

    }

    /**
     * Asks the origin-card, destination-card and quick-access widget providers to refresh.
     */
    override fun clearInputs() {
        StackWidgetOriginCardProvider.refresh(application)
        StackWidgetDestCardProvider.refresh(application)
        WidgetQuickAccessProvider.refresh(application)
    }

    fun getBillInfo(): BillResponse.BillInfo? {
        return billInfo
    }

    fun getBillInfoConfig(): PaymentDetail? {
        return billInfoConfig
    }

    /**
     * Response for add-credit payments, kept apart from purchaseResult. Only showPaymentPage sets
     * it, and getPaymentUrlResponse returns it to the SDK callbacks for their invoice number and
     * callback url.
     */
    private var mPaymentUrlResponse: PaymentUrlResponse? = null
    /**
     * Request from showPaymentPage; onClose repeats it and getRequest returns it.
     */
    private var mRequestData: Any? = null
    /**
     * Passed to the error sheet by showError and reset to false right after.
     */
    private var isForWithdrawal: Boolean = false
    private var mBillInfo: BillResponse.BillInfo? = null

    /**
     * The presenter handed over through setTransactionFetcher. Private, so screens keep their own
     * mPresenter fields.
     */
    private val mPresenter: PaymentTransferContract<*>?
        get() = presenter

    /**
     * set payment information and show payment confirmation bottom sheet
     *
     */
    override fun showPaymentPage(
        request: AddCreditRequest,
        paymentUrlResponse: PaymentUrlResponse?,
        setting: UpdateSettings
    ) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showAddCreditInvoice")
        // Stores into the m-prefixed fields rather than request and purchaseResult, so onResume's
        // cancel check and onPayWithWallet do not see this request; only paymentSetting is shared.
        mRequestData = request
        mPaymentUrlResponse = paymentUrlResponse
        this.paymentSetting = setting

        // Credit info is filled from creditEnabled, startAt and endAt; a missing creditEnabled
        // counts as true.
        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(request.getTitle())
            .setForAddCredit(true)
            .setPaymentResponse(paymentUrlResponse, mPresenter?.isLoading() ?: false)
            .setPayable(paymentUrlResponse?.data?.payable ?: false)
            .setCreditInfo(
                paymentUrlResponse?.data?.creditEnabled ?: true,
                (paymentUrlResponse?.data?.startAt ?: ""),
                (paymentUrlResponse?.data?.endAt ?: "")
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.add_credits_title),
                    showValueTwo = true,
                    valueTwo = (mRequestData as AddCreditRequest).amount?.formatColoredPriceOptional()
                )
            )
            .show()
    }

    /**
     * Clears the current presenter state and opens the auth screen after the token has expired
     */
    override fun showEmptyState() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire")

        if (mPresenter == null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire mPresenter is null")
        } else {
            mPresenter?.dismiss()
            mPresenter?.hideProgress()
        }

        // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses an AuthActivity already in the task and
        // clears the screens above it, instead of stacking a new one. This activity finishes
        // either way.
        val intent = Intent(this, AuthActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("extra_page_action", 2)
        startActivity(intent)
        finish()

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire")
    }

    fun getErrorMapper(): MplTokenResponse? = run {
        return mplToken
    }

    /**
     * Asks for confirmation in a red-titled dialog. Only on confirm does the presenter remove the
     * transaction, with transactionLiveData passed along for the outcome.
     */
    override fun onDelete(identifier: String) {
        DialogBuilder(this)
            .setTitleColor(
                ResourceUtils.getColorCompat(
                    this,
                    R.color.colorRed
                )
            )
            .setTitle(R.string.remove_transaction_title)
            .setButtonColor(
                ResourceUtils.getColorCompat(
                    this,
                    R.color.colorRed
                )
            )
            .setDescription(getString(R.string.remove_transaction_description))
            .setConfirmCallback(object : DialogBuilder.ConfirmCallback {
                override fun onConfirm() {
                    run {
                        getCurrentFragment()?.removeTransaction(
                            identifier,

                            transactionLiveData
                        )
                    }
                }
            })
            .show()
    }

    /**
     * Opens a fixed web page in the in-app browser.
     */
    override fun onCancel() {
        var url = "https://company.example/idcp"
        openLink(url, true)
    }

    /**
     * Error path for payments. It clears the form, dismisses a visible snackbar and resets the
     * wallet and in-app payment flags, so a later attempt starts from a clean state.
     */
    override fun showError(error: String, code: String) {
        mPresenter?.clearForm()
        snackbar?.takeIf { it.isShown }?.dismiss()

        payWithCreditRequested = false
        isDirty = false
        inAppPayingRequested = false

        // Codes in ZipCodeList switch the sheet to the other layout: title hidden, status and
        // authorize rows shown, and details visible. Any other code shows the title with the
        // details hidden.
        val isOtpOrExtraError = ZipCodeList.getZipCodes().contains(code)

        // No sheet is shown while the activity is finishing, but isForWithdrawal is still reset
        // below.
        if (!isFinishing) {
            TransactionResultHelper(this)
                .setTransaction(null)
                .setOnButtonClickListener(this)
                .setForWithdrawal(isForWithdrawal)
                .setError(error)
                .setTitleHidden(isOtpOrExtraError)
                .setShowStatusRow(isOtpOrExtraError)
                .setShowAuthorizeRow(isOtpOrExtraError)
                .setHideDetails(!isOtpOrExtraError)
                .setShowRepeatRow(false)
                .showExpanded()
        }

        isForWithdrawal = false

    }

    fun getRequest(): Any? = run {
        return mRequestData
    }

    /**
     * Returns the add-credit response stored by showPaymentPage, not purchaseResult.
     */
    fun getPaymentUrlResponse(): PaymentUrlResponse? = run {
        return mPaymentUrlResponse
    }

    /**
     * Injected by Hilt; preferenceHelper and appStorage both return this same instance.
     */
    @Inject
    lateinit var mPreferenceHelper: PreferenceHelper

    /**
     * Show dialog for user to login
     *
     * @param comebackToThisActivityAfterLogin if true user will back to this activity after completing login this value will send to auth activity
     */
    override fun showMustLoginDialog(comebackToThisActivityAfterLogin: Boolean) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , showMustLoginDialog comebackToThisActivityAfterLogin=$comebackToThisActivityAfterLogin")

        BottomSheetDialogHelper(this)
            .setListener(object : BottomSheetDialogHelper.OnAcceptListener {
                // open_main_activity receives the opposite of the parameter, so a true
                // comebackToThisActivityAfterLogin sends false. This activity finishes right after
                // starting the auth screen.
                override fun onAccept() {

                    this@BaseActivity.startActivity(
                        this@BaseActivity.intentFor<AuthActivity>()
                            .putExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", true)
                            .putExtra("open_main_activity", !comebackToThisActivityAfterLogin)

                    )
                    this@BaseActivity.finish()
                }
            })
            .show()
    }

    /**
     * With receipt.showDetails true and at least one row, the rows go to TransactionDetailsDialog.
     * Otherwise the receipt text is shared and copied. A null transaction, or a null receiptText
     * on the second path, does nothing.
     */
    override fun onCopy(transaction: Transaction?, dataList: ArrayList<BottomSheetRowData>) {
        transaction?.also { t: Transaction ->
            if (t.receipt?.showDetails == true && dataList.size > 0) {
                TransactionDetailsDialog(this)
                    .addItems(dataList)
                    .setTransaction(t)
                    .setListener(this)
                    .show()
            } else {
                t.receiptText?.also {
                    shareText(it)
                    val isDone = validateInput(it)
                    if (isDone) showDialogRes(R.string.copy_transaction)
                }
            }
        }

    }

    /**
     * Created on first use. onDelete hands it to the presenter's removeTransaction so that
     * observers can follow the removal.
     */
    val transactionLiveData: MutableLiveData<Pair<String, Boolean>> by lazy {
        MutableLiveData<Pair<String, Boolean>>()
    }

    /**
     * In-app messages for this screen. It starts empty (null), receives the stored messages once
     * the activity is created, and every change is matched against this screen's name.
     */
    @get:JvmName("inAppMessageFlowValue")
    private val inAppMessageFlow: MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> by lazy(
        EmptyUserMessageFlowFactory
    )

    /**
     * Shows the non-cancelable dialog again, or creates it on first use
     *
     */
    override fun showDone() {
        val dialog = this.dialog
        // A dialog built earlier is shown again only if it is not already showing, so repeated
        // calls never open a second one.
        if (dialog != null) {
            if (!dialog.isShowing)
                dialog.show()
        } else {
            // On first use the dialog is built once from ScrollBindingBase and made
            // non-cancelable. Its three buttons dismiss it or open the mobile-data or Wi-Fi
            // settings.
            val binding = ScrollBindingBase.inflate(
                layoutInflater,
                null,
                false
            )
            this.dialog = DialogFactory
                .createDialog(this, binding.root)
            this.dialog?.setCancelable(false)
            binding.dismissButton
                .setOnClickListener { view: View ->
                    dismissDialog(
                        view
                    )
                }
            binding.mobileDataButton
                .setOnClickListener { view: View ->
                    openDataUsageSettings(
                        view
                    )
                }
            binding.wifiButton
                .setOnClickListener { view: View ->
                    openWifiSettings(
                        view
                    )
                }
        }
    }

    open fun openElementIntent(element: Element?) {
        Logger.logDebug(element.toString())
        val uri = element?.action?.uri
        val intent = Intent(Intent.ACTION_VIEW)

        intent.data = Uri.parse(
            (if (uri != null) "app://ir.mimelin.android/$uri" else element?.action?.url
                ?: "").trim().toString()
        )
        Logger.logDebug(intent.data.toString())
        element?.action?.params?.forEach {
            intent.putExtra(it.key, it.value)
        }
        // The MainActivity check is made here and decides in launchIntent whether the intent is
        // started.
        launchIntent(this is MainActivity, intent)
    }

    /*
       Download the ticket pdf from the link of the given transaction
     */
    override fun showTransactionLink(transaction: Transaction, linkResponse: LinkResponse?) {

        // The file is always named ticket.pdf in Downloads, and the notification title is the
        // transaction title, or empty when it is missing.
        var linkUrl = linkResponse?.data?.url
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity, downloadTicket from url : $linkUrl")

        linkUrl = linkResponse?.data?.url
        val uri = Uri.parse(linkUrl)
        downloadPdf(uri, transaction.title.orEmpty(), "", "ticket.pdf")
    }

    /**
     * Handle intent responses after returning from the provider or topUp Activity
     *
     * @param resultCode resultCode sent from provider/topUp Activity
     * @param data       extras holding the status, message or error type of the result
     */
    open fun handleMplIntentResponse(resultCode: Int, data: Intent) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity handleMplIntentResponse resultCode=$resultCode")

        // Codes 1, 3 and 7 read an int "status" and show the message text when it is non-zero.
        // Codes 2, 4, 5, 6, 8 and 9 map "errorType" through MplTokenResponse.getErrorStringRes and
        // show a toast unless that gives 0. Any other code shows nothing.
        when (resultCode) {
            1 -> {
                // This local resultCode shadows the parameter and holds the status extra, which is
                // 0 when absent. A missing message is shown as empty text.
                val resultCode = data.getIntExtra("status", 0)
                if (resultCode != 0) {
                    showMessage(data.getStringExtra("message").orEmpty())
                }
            }

            2 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)

                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

            3 -> {
                val resultCode = data.getIntExtra("status", 0)
                if (resultCode != 0) {
                    showMessage(data.getStringExtra("message").orEmpty())
                }
            }

            4 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)

                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

            5 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)
                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

            6 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)
                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

            7 -> {
                val resultCode = data.getIntExtra("status", 0)
                if (resultCode != 0) {
                    // Unlike codes 1 and 3, a missing message shows nothing here.
                    data.getStringExtra("message")?.also { notEmptyData ->
                        showMessage(notEmptyData)
                    }
                }
            }

            8 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)

                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

            9 -> {
                val errorType = data.getIntExtra("errorType", 0)
                val stringsTitleResponse =
                    MplTokenResponse.getErrorStringRes(errorType)

                if (stringsTitleResponse != 0) {
                    showToastRes(stringsTitleResponse)
                }
            }

        }
    }

    /**
     * repeat the last request through the current presenter
     *
     */
    override fun onClose() {
        // The request is read from mRequestData, which showPaymentPage sets, not from request.
        // Each known type goes to the same presenter call that onRepeat uses, with the utility
        // bill details added for BillInfoPaymentRequest; any other type, or null, does nothing.
        var requestHolder: Any? = null
        mRequestData?.also { requestHolder = it }

        requestHolder?.also { req ->
            when (req) {
                is MobileTopUpTransactionRequest -> {
                    Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    getCurrentFragment()?.submitTopUp(req)
                }

                is InquiryRequest -> {
                    getCurrentFragment()?.performInternetTransaction(req)
                }

                is BillPaymentRequest -> getCurrentFragment()?.payBillWithDetails(
                    req, getBillInfo()
                )

                is BillInfoPaymentRequest -> getCurrentFragment()?.payBill(
                    req, getUtilityBillInfo()
                )

                is InvoiceRequest -> getCurrentFragment()?.showConfirmation(req)
                is AddCreditRequest -> getCurrentFragment()?.handleRequest(req)
                is TransferRequest -> getCurrentFragment()?.checkout(req)
                else -> {}
            }
        }

    }

    /**
     * Acts only inside RefundActivity. There it navigates to the refund screen with the
     * transaction identifier and "departure" when the ticket has a departure trip, else "return".
     * In any other activity it does nothing.
     */
    override fun onShare(transaction: Transaction?) {
        transaction?.also {
            if (this is RefundActivity) {
                val navController = findNavController(R.id.refund_host_container_flight_system)
                val type = it.identifier
                val ticketDetail = it.detail
                val direction = MyTicketFragmentDirections.actionMyTicketFragmentToRefund(
                    type,
                    (if (ticketDetail?.flight?.trip?.departure != null) "departure" else "return")
                )
                navController.navigate(direction)
            }
        }
    }

    /**
     * Whether you have the specified permission.
     *
     * @param permission The permission to check.
     * @return Whether you have the specified permission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermission(permission: String): Boolean {
        // Below API 23 permissions are granted at install time, so the check is skipped and the
        // result is true.
        return (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Forces fontScale to 1.0 so the system font-size setting does not resize text.
     * applyOverrideConfiguration must run before the resources are first used, which is why it
     * sits here right after super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val configuration =
            Configuration(newBase?.resources?.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
    }

    /**
     * Opens the url in a custom tab or in the device browser
     *
     * @param url a url to open with Uri.Parse
     */
    override fun openLink(url: String, isInAppBrowser: Boolean) {

        // The custom tab gets colored toolbars and custom enter and exit animations. When no
        // activity can show it, browse opens the device browser in a new task and returns false
        // when nothing could open the url.
        if (isInAppBrowser) {
            try {
                val customTabsIntent = CustomTabsIntent.Builder().apply {
                    setToolbarColor(
                        ResourceUtils.getColorCompat(
                            this@BaseActivity,
                            R.color.purple
                        )
                    )
                    setSecondaryToolbarColor(
                        ResourceUtils.getColorCompat(
                            this@BaseActivity,
                            R.color.colorPrimary
                        )
                    )
                    setStartAnimations(
                        this@BaseActivity,
                        R.anim.slide_up,
                        R.anim.fade_out
                    )

                    setExitAnimations(
                        this@BaseActivity,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                    )

                }.build()

                customTabsIntent.launchUrl(this, Uri.parse(url))

            } catch (e: ActivityNotFoundException) {

                if (!browse(url, true)) {
                    showToastRes(R.string.no_browser_found)
                }
            }

        } else {

            if (!browse(url, true)) {
                showToastRes(R.string.no_browser_found)
            }
        }

        // The loading dialog is closed whether the url opened or not.
        hideProgress()
    }

    /**
     * request WRITE_EXTERNAL_STORAGE if needed and save link (identified by given identifier as bill)
     *
     * @param identifier string identifier of bill
     */
    open fun saveFileWithPermission(identifier: String) {
        // With the permission, the presenter fetches the download link. Without it, the identifier
        // is kept in pendingIdentifier and request code 10002 brings it back here from
        // onRequestPermissionsResult, whatever the user chose.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPresenter?.getMehrDanaPdfDownloadLink(identifier)
        } else {
            pendingIdentifier = identifier
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                10002
            )
        }
    }

    /**
     * Changes isEnabled only when it differs from the wanted state; enableView below does the same
     * in reverse.
     */
    open fun disableView(view: View) {
        if (view.isEnabled) {
            view.isEnabled = false
        }
    }

    open fun enableView(view: View) {
        if (!view.isEnabled) {
            view.isEnabled = true
        }
    }

    /**
     * show text message in bottomSheetDialog with given anchorView
     *
     * @param message    text message to show in bottomSheetDialog
     * @param anchorView view to anchor bottomSheetDialog
     */
    override fun showErrorMessage(message: String, anchorView: View?) {
        // Shown as a snackbar with no button, so the one-at-a-time rule of showSnackBar applies.
        showDialog(message, 0, null, anchorView)
    }

    open fun showInAppMessage(inAppMessage: InAppMessagesResponse.InAppMessagesData.InAppMessageItem) {
        Logger.logDebug("inAppMessage: $inAppMessage")
        // only the first in-app message is shown
        if (isInAppMessageShown) return
        // The flag is set before the coroutine runs, so a second call made while the first is
        // still waiting is dropped too. launchWhenCreated waits until the lifecycle is at least
        // CREATED.
        isInAppMessageShown = true
        lifecycleScope.launchWhenCreated {
            showInAppMessageDialog(inAppMessage)
        }
    }

    /**
     * share the image file with the given caption through the system chooser
     *
     * @param imageFile  provide image file or a bitmap convertable file
     * @param caption string of text can user send to anyother apps
     */
    fun shareImage(imageFile: File?, caption: String?) {
        // From API 24 the file is shared through the FileProvider authority
        // ir.mimelin.android.provider, which must match the provider declared in the manifest. If
        // getUriForFile throws, for example for a file outside the provider's configured paths, a
        // file Uri is used instead.
        val intent = Intent(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        applicationContext,
                        "ir.mimelin.android.provider",
                        imageFile!!
                    )
                )
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } catch (ex: Exception) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile))
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile))
        }
        // The caption travels as EXTRA_TEXT beside the image, and the chooser title is a fixed
        // English text.
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, caption)
        startActivity(Intent.createChooser(intent, "Share image using"))
    }

    interface ActionCallback {
        fun onAction()
    }

    /**
     * Starts an IranKish bill payment in the MPG SDK, which showInvoicePayment initialises before
     * calling this. Each outcome is reported to the presenter's validateIranKish with the invoice
     * number from getPaymentUrlResponse(), not the invoiceNumber parameter. When that response or
     * its invoice number is missing, the callback does nothing and no loading dialog appears.
     */
    fun startBillPayment(invoiceNumber: String?, billId: String?, paymentId: String?) {
        MPG.newBillPayment(
            this,
            invoiceNumber,
            billId,
            paymentId,
            object : BillPaymentCallback {
                override fun onCancel() {
                    getPaymentUrlResponse()?.data?.invoiceNumber?.run {
                        showLoading()
                        getCurrentFragment()?.validateIranKish(
                            this,
                            PaymentRequestBody(status = "cancel")
                        )
                    }
                }

                // Failure and success send the same receipt fields, with the bill id, bill payment
                // id and type as extras. Only the status text differs, and isSuccess is set to
                // true on success.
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

    /**
     * Flight payment. The response, request, flight info and settings are stored first. With
     * credit payment on and a payable response, isCreditNeeded true pays from the wallet and
     * returns; otherwise a message is shown and the preview sheet still opens.
     */
    override fun showFlightPayment(
        request: FlightRequest,
        flightInfo: FlightInfo,
        result: PaymentUrlResponse?,
        setting: UpdateSettings
    ) {
        purchaseResult = result
        this.request = request
        flightPaymentInfo = flightInfo
        paymentSetting = setting

        // Credit payment: pay from the wallet right away, or tell the user the credit is short
        if (setting.isPayWithCredit && result?.data?.isPayable == true) {

            if (result.data?.isCreditNeeded == true) {
                onPayWithWallet()
                return
            } else {
                showDialogRes(R.string.you_have_no_credit_directly)
            }
        }

        // Each flight leg gets a type-1 row followed by a type-2 row for every adult, child and
        // infant on that leg. A round trip with 2 adults, 1 child and no infants gives 1 + 3 rows
        // for departure and 1 + 3 for return, 8 in all; a one-way trip stops after the first 4.
        FlightPurchaseDetailBottomSheet(this@BaseActivity)
            .setButtonClickListener(this@BaseActivity)
            .setTitle(getString(R.string.flight_preview))
            .setPaymentUrlResponse(result)
            .setPayable(result?.data?.isPayable == true)
            .setCreditInfo(result?.data?.isCreditNeeded ?: true, result?.data?.description ?: "")
            .setFlightInfo(flightPaymentInfo!!)
            .addItem(FlightPurchaseDetailBottomSheet.ItemRow(1, flightPaymentInfo!!.departure))
            .addItems(flightPaymentInfo!!.adults.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, flightPaymentInfo!!.departure, it
                    )
                )
            })
            .addItems(flightPaymentInfo!!.children.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, flightPaymentInfo!!.departure, it
                    )
                )
            })
            .addItems(flightPaymentInfo!!.infants.flatMap {
                listOf(
                    FlightPurchaseDetailBottomSheet.ItemRow(
                        2, flightPaymentInfo!!.departure, it
                    )
                )
            })
            .run {
                // Only ROUND_TRIP adds the return leg; any other trip type passes the builder
                // through unchanged.
                if (flightPaymentInfo?.tripType == TripType.ROUND_TRIP) {
                    this.addItem(FlightPurchaseDetailBottomSheet.ItemRow(1, flightPaymentInfo!!.returnFlight))
                        .addItems(flightPaymentInfo!!.adults.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, flightPaymentInfo!!.returnFlight, it
                                )
                            )
                        })
                        .addItems(flightPaymentInfo!!.children.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, flightPaymentInfo!!.returnFlight, it
                                )
                            )
                        })
                        .addItems(flightPaymentInfo!!.infants.flatMap {
                            listOf(
                                FlightPurchaseDetailBottomSheet.ItemRow(
                                    2, flightPaymentInfo!!.returnFlight, it
                                )
                            )
                        })
                } else {
                    this
                }
            }.show()
    }

    /**
     * Wraps an IranKish transfer receipt, with its source card, destination card and destination
     * owner, into a PaymentRequestBody. It then hands the body to the presenter together with
     * state, isSuccess, showResult and isInquiry. A null receipt sends a body whose receipt fields
     * are all null, and with no presenter nothing is sent.
     */
    fun sendTransferResult(
        state: String?,
        receipt: Receipt<Transfer>?,
        identifier: String,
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
     * Success sheet for moving profit to credit. It shows the request's card number, the current
     * time formatted by PriceFormatter.formatPrice and the amount; the response is not read.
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
            .showExpanded()
    }

    /**
     * Both showToast overloads end in showMessage(String), that is a snackbar; showToastRes is the
     * method that makes a real Toast.
     */
    override fun showToast(@StringRes resId: Int) {
        showMessage(getString(resId))
    }

    override fun showToast(message: String) {
        showMessage(message)
    }

    /**
     * Below API 23 nothing is requested and no result callback arrives, which matches
     * hasPermission returning true there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    /**
     * Dismisses the dialog only when it is showing and swallows any exception from dismiss. The
     * object stays in loadingDialog.
     */
    override fun hideProgress() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity hideLoading")
        try {
            loadingDialog?.run {
                if (isShowing) dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Add-credit sheet. The current credit is filled in from the presenter's wallet state when it
     * is available. When the sheet reports completion, the keyboard is hidden.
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
        // emit on a MutableStateFlow does not suspend, and a value equal to the current one does
        // not wake the collectors, because a StateFlow skips equal values.
        getInAppMessageFlow().emit(inAppMessage)
    }

    var isBusy = false

    var isHandled = false

    /**
     * Mobile top-up payment. The request, response and settings are stored first so the wallet and
     * gateway handlers can read them.
     */
    override fun showMobileTopUpPayment(
            request: MobileTopUpTransactionRequest,
            paymentResponse: PaymentUrlResponse?,
            updateSettings: UpdateSettings
    ) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showTopUpInvoice")
        this.request = request
        this.purchaseResult = paymentResponse
        paymentSetting = updateSettings
        // With credit payment on and a payable response, isSufficient true pays from the wallet
        // and returns; data is non-null there because isPayable was true. Otherwise
        // insufficient_credit is shown and the sheet still opens.
        if (updateSettings.isPayWithCredit && paymentResponse != null && paymentResponse.data?.isPayable == true) {
            if (paymentResponse.data!!.isSufficient == true) {
                onPayWithWallet()
                return
            } else {
                showDialogRes(R.string.insufficient_credit)
            }
        }

        val bottomSheet = PurchaseDetailBottomSheet(this)
                .setOnButtonClickListener(this)
                .setTitle(request.title)
                .setPayable(paymentResponse?.data?.isPayable == true)
                .setPaymentResponse(paymentResponse, presenter?.isLoading() ?: false)
                .setCreditInfo(
                        paymentResponse?.data?.isSufficient ?: true,
                        paymentResponse?.data?.creditText ?: "",
                        paymentResponse?.data?.creditDescription ?: "",
                )

        // A direct top-up shows the mobile number, price and transport status; any other shows
        // only the price. The amount goes through toInt and integer division by 10, so 50005 is
        // shown as 5000.
        if (request.isDirect()) {
            bottomSheet
                    .addItem(BottomSheetRowData(title = getString(R.string.label_mobile_number), data = request.mobile?.number))
                    .addItem(
                            BottomSheetRowData(
                                    title = getString(R.string.label_price),
                                    isSpannableTextView = true,
                                    spannableStringBuilder = paymentResponse?.data?.amount?.toInt()?.div(10)?.toString()?.formatColoredPriceOptional()
                            )
                    )
                    .addItem(BottomSheetRowData(title = getString(R.string.label_transport_status), data = request.transportStatus()))
        } else {
            bottomSheet
                    .addItem(
                            BottomSheetRowData(
                                    title = getString(R.string.label_price),
                                    isSpannableTextView = true,
                                    spannableStringBuilder = paymentResponse?.data?.amount?.toInt()?.div(10)?.toString()?.formatColoredPriceOptional()
                            )
                    )
        }

        bottomSheet.show()
    }

    fun applyLocale(lang: String) {
        val locale = Locale(lang)
        Locale.setDefault(locale)
        val config = Configuration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(LocaleList(locale))
        } else {
            config.setLocale(locale)
        }
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }

    /**
     * Hides the soft keyboard of the focused view; with no focused view nothing happens.
     * showLoading, onPause, hideKeyboard and the add-credit sheet all rely on it for that.
     */
    override fun showCardSelection() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , hideKeyboard")
        val view: View? = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager? =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /** The same presenter as setTransactionFetcher/getPresenter, as a property. */
    var transactionFetcher: PaymentTransferContract<*>?
        @JvmName("readTransactionFetcher") get() = presenter
        /**
         * The JVM names stop these accessors from clashing with setTransactionFetcher(), which has
         * the JVM signature a default setter would get.
         */
        @JvmName("assignTransactionFetcher") set(value) {
            presenter = value
        }

    /**
     * Every route that sets presenter ends here, including registerPresenter, addPresenter and the
     * transactionFetcher property. The last screen to call it is the one all callbacks talk to.
     */
    fun setTransactionFetcher(transactionFetcher: PaymentTransferContract<*>?) {
        this.presenter = transactionFetcher
    }

    /**
     * Starts the MPL payment screen with request code 1, and its answer arrives in
     * onActivityResult. The order id is random from 10000 to 90000, because nextInt(80001) gives 0
     * to 80000 and 10000 is added.
     */
    override fun showMplToken(mplToken: MplTokenResponse?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openMplActivity ${Gson().toJson(mplToken)}")
        this.mplToken = mplToken
        val orderId = Random().nextInt(80001) + 10000
        val intent = Intent(this, PaymentInitiator::class.java)
        intent.putExtra("Type", mplToken?.data?.type)
        intent.putExtra("Token", mplToken?.data?.token)
        intent.putExtra("OrderID", orderId)
        startActivityForResult(intent, 1)
    }

    /**
     * Stores any request as request, so onResume and onRepeat can use it.
     */
    fun setTopUpRequest(request: Any?) {
        this.request = request
    }

    /**
     * Handles only request code 1, from showMplToken. Missing data or a missing token shows the
     * error toast. Otherwise handleMplIntentResponse decodes the result code and the presenter
     * continues with the stored response and token.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onActivityResult ${resultCode} ${requestCode == 1}")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (data == null || mplToken == null) {
                showToastRes(R.string.error)
            } else {
                handleMplIntentResponse(resultCode, data)
                presenter?.startPaymentGateway(purchaseResult, mplToken)
            }
        }
    }

    /**
     * Before super.onCreate: vector resources are enabled, the English locale is applied and the
     * transitions window feature is requested, which must happen before any content is set. Dark
     * mode is also forced off, and the status and navigation bars are set white with dark icons
     * except on LandingActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setLocaleToEnglish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        try {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } catch (ex: Exception) {
        }
        if (this !is LandingActivity) {
            setStatusBarColor2(ContextCompat.getColor(this, R.color.white))
            setNavigationBarColor2(ContextCompat.getColor(this, R.color.white))
            setStatusBarLightIcons(false)
            setNavigationBarLightIcons(false)
        }
        // Creating an AuthActivity clears the shared flag for every activity in the process.
        if (this is AuthActivity) authActivityFlag = false
        super.onCreate(savedInstanceState)
        // After super, layout direction is forced to left-to-right, and the keyboard starts hidden
        // with the window resizing for it.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Two lifecycle-bound coroutines run here. The first loads the stored in-app messages and
        // emits them into the flow; the second collects that flow. collectLatest cancels the
        // handling of an older value when a newer one arrives.
        lifecycleScope.launchWhenCreated {
            appStorage.getInAppMessages()?.let { inAppMessageData.emit(it) }
        }

        lifecycleScope.launchWhenCreated {
            getStateFlow().collectLatest(InAppMessageSelectCoroutine(this@BaseActivity)::invoke)
        }
    }

    /**
     * A toast that may still be on screen is cancelled 3000 ms later. The lambda reads the field
     * at that moment, and the Handler uses the looper of the main thread that runs onDestroy.
     */
    override fun onDestroy() {
        toast?.let {
            val timer = Handler()
            timer.postDelayed({ toast?.cancel() }, 3000)
        }
        super.onDestroy()
    }

    /**
     * The keyboard is hidden whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        showCardSelection()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    /**
     * Retries depend only on the request code and the first permission name. grantResults are not
     * read, so each retried method checks the permission itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10001 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            onDownload(transaction)
        }
        if (requestCode == 10002 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            saveFileWithPermission(pendingIdentifier)
        }
    }

    /**
     * Set whenever onPaymentUrlReady opens a payment page; onResume clears it after asking the
     * presenter to cancel.
     */
    var isPaymentStarted: Boolean = false

    /**
     * Runs on every return to the screen. When a payment page was opened and both request and
     * purchaseResult are stored, the presenter cancels the request by the response identifier, or
     * by empty text if it is missing. The flag is then cleared, so this happens once per opened
     * page.
     */
    override fun onResume() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onResume $isPaymentStarted , ${request != null} , ${purchaseResult != null}")
        super.onResume()
        if (isPaymentStarted && request != null && purchaseResult != null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity fetch transaction ${presenter != null}")
            presenter?.cancelRequest(purchaseResult?.data?.identifier ?: "")
            isPaymentStarted = false
        }
    }

    override fun onStart() {
        try {
            super.onStart()
        } catch (ex: Exception) {
        }
    }

    /**
     * Shop purchase preview. The response is stored even when it failed. A failed response shows
     * only its description, and a null response shows nothing. The purchase price and the added
     * credit are both divided by 10 before formatting.
     */
    override fun openPaymentUrl(paymentUrlResponse: PaymentUrlResponse?) {
        hideProgress()
        this.purchaseResult = paymentUrlResponse
        if (paymentUrlResponse != null && paymentUrlResponse.isSuccess()) {
            PurchaseDetailBottomSheet(this)
                    .setOnButtonClickListener(this)
                    .setTitle("پیش فاکتور مرکز خرید")
                    .setForAddCredit(true)
                    .setPaymentResponse(paymentUrlResponse, presenter?.isLoading()
                            ?: false)
                    .setPayable(paymentUrlResponse.data?.isPayable ?: false)
                    .setCreditInfo(
                            paymentUrlResponse.data?.isSufficient ?: true,
                            paymentUrlResponse.data?.creditText ?: "",
                            paymentUrlResponse.data?.creditDescription ?: ""
                    )
                    .addItem(BottomSheetRowData(
                            title = getString(R.string.purchase_price),
                            isSpannableTextView = true,
                            spannableStringBuilder = paymentUrlResponse.data?.amount?.toInt()?.div(10)?.toString()?.formatColoredPriceOptional()
                    ))
                    .addItem(BottomSheetRowData(
                            title = getString(R.string.increased_credit),
                            isSpannableTextView = true,
                            spannableStringBuilder = paymentUrlResponse.data?.creditAmount?.div(10)?.toString()?.formatColoredPriceOptional()
                    ))
                    .show()
        } else {
            paymentUrlResponse?.description?.let { showToast(it) }
        }
    }

    fun setLoading(loading: Boolean) {
        this.isLoading2 = loading
    }

    /**
     * Resource text shown as a snackbar without a button.
     */
    override fun showDialogRes(@StringRes resId: Int) {
        val text = getString(resId)
        showDialog(text)
    }

    /**
     * Plain-text share through the system chooser, with a fixed subject and chooser title.
     */
    open fun shareText(text: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, "به اشتراک گذاری در: ")
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val shareIntent = Intent.createChooser(sendIntent, "ارسال برای: ")
        startActivity(shareIntent)
    }

    /**
     * Receipt for an amount payment, shown expanded, with selectable text on the amount and status
     * rows.
     */
    fun showAmountPaymentDetails(transaction: Transaction?) {
        TransactionResultHelper(this)
                .setTransaction(transaction)
                .setButtonVisible(true)
                .setButtonListener(this)
                .addRow(BottomSheetRowData(title = this.getString(R.string.label_transaction_reference_number), data = transaction?.referenceNumber))
                .addRow(BottomSheetRowData(title = this.getString(R.string.label_date_and_time), data = transaction?.date))
                .addRow(BottomSheetRowData(title = this.getString(R.string.purchase_amount), data = transaction?.amount?.toString(), canSelectData = true))
                .addRow(BottomSheetRowData(title = this.getString(R.string.purchase_status), data = transaction?.status?.label, canSelectData = true))
                .addRow(BottomSheetRowData(
                        title = this.getString(R.string.purchase_price),
                        isSpannableTextView = true,
                        spannableStringBuilder = transaction?.price?.formatColoredPriceOptional()
                ))
                .showExpanded()
    }

    /**
     * A null transaction shows nothing. Actions are hidden, and the transaction and reference ids
     * carry copy buttons.
     */
    fun showServiceDetails(transaction: Transaction?) {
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
                    .showExpanded()
    }

    /**
     * Invoice receipt with description, payment title, phone, copyable ids and the formatted
     * price.
     */
    fun showPaymentDetails(transaction: Transaction?) {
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
                .showExpanded()
    }

    /**
     * Starts an IranKish in-app payment, initialising the SDK on every call with the api key and
     * the user's mobile in 98 form: "09120000000" loses its leading 0 and becomes "989120000000".
     * An empty mobile makes substring(1) throw, and the catch reports that as failureOnClientInit.
     */
    override fun showInvoicePayment(invoiceNumber: String, apiKey: String, info: String) {
        try {
            val mobile = "98" + presenter?.getState()?.mobile?.substring(1)
            val config = MPGConfig(this@BaseActivity, apiKey, mobile).apply { setLogo(R.drawable.logo_irankish) }
            MPG.init(config)

            // Bill requests, whether a BillPaymentRequest or a BillInfoPaymentRequest carrying billInfo,
            // go to startBillPayment with the same invoice number. Every other request, including
            // null, opens a plain SDK payment.
            request.let {
                if (it is BillPaymentRequest) {
                    startBillPayment(invoiceNumber, it.billId, it.paymentId)
                } else if (it is BillInfoPaymentRequest) {
                    startBillPayment(invoiceNumber, it.billInfo?.billId, it.billInfo?.paymentId)
                } else {
                    // Plain payments send the stored response amount as a Long, or 0 when it is
                    // missing. Results go to submitPaymentResult at the callback url from
                    // getPaymentUrlResponse(), and nothing is sent when that url is missing.
                    val amount = purchaseResult?.data?.amount?.toLong() ?: 0L
                    MPG.newPayment(this@BaseActivity, invoiceNumber, amount, object : PaymentCallback {
                        override fun onCancel() {
                            getPaymentUrlResponse()?.data?.callbackUrl?.let {
                                showLoading()
                                getCurrentFragment()?.submitPaymentResult(it, PaymentRequestBody<Any>(status = "cancel"))
                            }
                        }

                        // Failure and success build the same receipt, with the terminal id and
                        // response code wrapped in IranKishField. Only the status text differs,
                        // and the success flag is passed as true on success.
                        override fun onFailure(receipt: Receipt<Payment>?) {
                            getPaymentUrlResponse()?.data?.callbackUrl?.let { webAppUrl ->
                                showLoading()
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
                                getCurrentFragment()?.submitPaymentResult(webAppUrl, body)
                            }
                        }

                        override fun onSuccess(receipt: Receipt<Payment>?) {
                            getPaymentUrlResponse()?.data?.callbackUrl?.let { webAppUrl ->
                                showLoading()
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
                                getCurrentFragment()?.submitPaymentResult(webAppUrl, body)
                            }

                        }

                        override fun onComplete(isSuccess: Boolean, receipt: Receipt<Payment>?) {
                        }

                    })

                }
            }

        } catch (e: Exception) {
            // Any exception during start-up, including SDK initialisation, is reported to
            // purchaseResult's callback url with status failureOnClientInit and the exception
            // message. Without a callback url it is only printed.
            purchaseResult?.data?.callbackUrl?.let {
                showLoading()
                getCurrentFragment()?.submitPaymentResult(it, PaymentRequestBody<Any>(status = "failureOnClientInit", message = e.message
                    ?: e.localizedMessage))
            }
            e.printStackTrace()
        }
    }

    /**
     * Insurance receipt. The optional rows come first, each added only when its value exists, with
     * titles written inline rather than taken from resources; the insurer name must also be
     * non-blank. The fixed phone, id and agent rows follow.
     */
    fun showInsuranceDetails(transaction: Transaction) {
        val helper = TransactionResultHelper(this)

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
        // The vehicle year is cut to a whole number, so 1400.0 shows as 1400; the duration below
        // is handled the same way and then gets a fixed suffix.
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
        transaction.details?.insurance?.policy?.durationMonths?.toInt()?.toString()?.plus(" ماهه")?.let {
            helper.addRow(BottomSheetRowData(value = it,
                    title = "مدت اعتبار"))
        }
        // The coverage ceiling is converted to Int and then formatted as a price.
        transaction.details?.insurance?.policy?.coverageCeiling?.let {
            helper.addRow(BottomSheetRowData(formattedValue = it.toInt().toString().formatPriceOptional(),
                    hasFormattedValue = true,
                    title = "سقف تعهدات"))
        }

        // The phone row carries an action icon given as a raw resource id, and the transaction id,
        // reference id and agent rows have copy buttons.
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
                .showExpanded()
    }
    /**
     * Successful bill receipt, used by showTransactionDetails when details.bill.isSuccess is true.
     * A null transaction shows nothing, and the description is formatted as a colored price.
     */
    open fun showSuccessReceipt(mTransaction: Transaction?) {
        mTransaction?.let {

            TransactionResultHelper(this)
                .setTransaction(it)
                .attachTo(this)
                .setShowRepeatRow(false)
                .setButtonVisible(true)
                .setHideActions(true)
                .addRow(BottomSheetRowData(title = getString(R.string.payment_type), data = it.title))
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.bill_type),
                        data = it.detail?.source?.number
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.bill_description),
                        data = it.detail?.source?.subject
                    )
                )
                .apply {
                    //add bill identifier to details
                    if (getRequest() is BillInfoPaymentRequest) {
                        // This row is added only when the current request is a BillInfoPaymentRequest. It
                        // then sits between the description row and the reference-id row.
                        val billPaymentRequest =
                            getRequest() as? BillInfoPaymentRequest
                        addRow(
                            BottomSheetRowData(
                                title = getString(R.string.device_serial_number),
                                data = billPaymentRequest?.billIdentifier
                            )
                        )
                    }
                }
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_ref_id),
                        data = it.trackingNumber,
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_date),
                        data = it.date,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_state),
                        data = it.status?.title,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_desc),
                        isSpannableTextView = true,
                        spannableStringBuilder = it.description?.formatColoredPriceOptional()
                    )
                )
                .showExpanded()
        }
    }

    /**
     * Card-to-card receipt. The destination number is taken first from the presenter's saved
     * destination cards whose transactionIdentifier equals this transaction's id. Without a match
     * the number from the transaction detail is used. Bank logos are chosen from the card numbers.
     */
    open fun showDestinationCardReceipt(mTransaction: Transaction?) {
        val destNumber =
            presenter?.getSavedDestinationCards()?.find { savedDestinationCard ->
                savedDestinationCard.transactionIdentifier == mTransaction?.transactionId
            }?.destinationCardNumber

        mTransaction?.let {
            TransactionResultHelper(this)
                .setTransaction(it)
                .attachTo(this)
                .setButtonVisible(true)
                .hideRepeatRow()
                .setShowRepeatRow(false)
                .addRow(BottomSheetRowData(title = getString(R.string.payment_type), data = it.title))
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_ref_id),
                        data = it.trackingNumber
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.source_bank_name),
                        data = it.detail?.destinationCard?.bankName,
                        dataFont = R.font.rtl_bold_font
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.source_number),
                        data = it.detail?.destinationCard?.cardNumber,
                        leftIcon = DebitCard.getBankLogo(it.detail?.destinationCard?.cardNumber)
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.destination_bank_name),
                        data = it.detail?.destinationCard?.holderName,
                        dataFont = R.font.rtl_bold_font
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.destination_number),
                        data = destNumber ?: it.detail?.destinationCard?.destinationCardNumber,
                        leftIcon = DebitCard.getBankLogo(it.detail?.destinationCard?.destinationCardNumber)
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_date),
                        data = it.date,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_state),
                        data = it.status?.title,
                        canSelectData = true
                    )
                )
                .addRow(
                    BottomSheetRowData(
                        title = getString(R.string.payment_source_desc),
                        isSpannableTextView = true,
                        spannableStringBuilder = it.description?.formatColoredPriceOptional()
                    )
                )
                .showExpanded()
        }
    }

    /**
     * Wallet payment: the flag is set, then the presenter opens the stored purchaseResult, which
     * is passed on even when it is null.
     */
    override fun onPayWithWallet() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onPayWithCreditClick")
        payWithCreditRequested = true
        presenter?.openPaymentUrl(purchaseResult)
    }

    /**
     * In-app gateway. It needs a purchaseResult whose details carry a paymentKey, and then the
     * presenter opens the gateway with the id from getDeviceUniqueId. A null response or key shows
     * error_gateway.
     */
    override fun onPaymentCancelled() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onInAppPayingClick")
        purchaseResult?.let {
            if (it.details?.paymentKey != null) {
                inAppPayingRequested = true
                presenter?.openGateway(purchaseResult, getDeviceUniqueId())
                return
            }
        }
        showToastRes(R.string.error_gateway)
    }

    /**
     * Closes the loading dialog, then toggles the soft keyboard with SHOW_FORCED; the given
     * editText is not focused here.
     */
    open fun showKeyboard(editText: EditText) {
        hideProgress()
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , showKeyboard")
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
            ?: Logger.logDebug("InputMethodManager is null")
    }

    /**
     * Opens AddBillActivity only when the source has a type. The billId extra gets the source
     * phone when it is non-empty, else the source number, so phone "" with number "1234" sends
     * billId "1234".
     */
    override fun onSaveBill(mTransaction: Transaction?) {
        val intent = Intent(this, AddBillActivity::class.java)
        val type = mTransaction?.detail?.source?.type ?: ""
        val barcode = mTransaction?.detail?.source?.barcode ?: ""
        val billId = mTransaction?.detail?.source?.number ?: ""
        val payId = mTransaction?.detail?.source?.phone ?: ""
        if (type != "") {
            intent.putExtra("type", type)
            intent.putExtra("barcode", barcode)
            if (payId != "") intent.putExtra("billId", payId)
            else intent.putExtra("billId", billId)
            startActivity(intent)
        }
    }

    //open identity verification
    override fun onAuthorize() {
        startActivity(
            IntentBuilder.build(
                this@BaseActivity,
                IdentityVerificationActivity::class.java
            )
        )
    }

    /**
     * Donation invoice payment. With credit payment on and details marked in-app payable,
     * isWalletPayable pays from the wallet and returns. Otherwise payable_is_false is shown and
     * the sheet still opens, where a null isWalletPayable counts as true.
     */
    override fun showPaymentRequest(
        request: InvoiceRequest,
        response: PaymentUrlResponse?,
        setting: UpdateSettings,
    ) {
        purchaseResult = response
        this.request = request
        paymentSetting = setting

        if (setting.isPayWithCredit && response != null) {
            val details = response.details
            if (details != null && details.isInAppPayable) {
                if (details.isWalletPayable) {
                    onPayWithWallet()
                    return
                }
                showDialogRes(R.string.payable_is_false)
            }
        }

        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(getString(R.string.payment))
            .setPaymentResponse(response, presenter?.isLoading() ?: false)
            .setPayable(
                response?.details?.isInAppPayable ?: false
            )
            .setCreditInfo(
                response?.details?.isWalletPayable ?: true,
                response?.details?.creditAmount ?: "",
                response?.details?.creditDescription ?: ""
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.payment_for),
                    data = request.donation?.title
                )
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.purchase_description),
                    isSpannableTextView = true,
                    spannableStringBuilder = request.description.formatColoredPriceOptional()
                )
            )
            .show()
    }

    override fun showResult(result: PaymentResult?) {

    }

    /**
     * Transfer receipt with type, payer name, tracking number in bold, date, status and the
     * description formatted as a price.
     */
    open fun showTransferDetails(mTransaction: Transaction?) {
        TransactionResultHelper(this)
            .setTransaction(mTransaction)
            .attachTo(this)
            .addRow(
                BottomSheetRowData(
                    title = getString(R.string.payment_type),
                    data = mTransaction?.title
                )
            )
            .addRow(
                BottomSheetRowData(
                    title = getString(R.string.source_name),
                    data = mTransaction?.detail?.payer?.name,
                )
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_ref_id),
                    data = mTransaction?.trackingNumber,
                    dataFont = R.font.rtl_bold_font)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_date),
                    data = mTransaction?.date,
                    canSelectData = true)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.payment_state),
                    data = mTransaction?.status?.title,
                    canSelectData = true)
            )
            .addRow(
                BottomSheetRowData(title = getString(R.string.transaction_description),
                    isSpannableTextView = true,
                    spannableStringBuilder = mTransaction?.description?.formatColoredPriceOptional())
            )
            .showExpanded()
    }

    override fun showPhoneNumberAt(userPhoneNumber: PhoneNumber, position: Int) {

    }

    /**
     * IranKish transfer flow. The SDK is initialised with the state's mobileNumber in 98 form, as
     * in showInvoicePayment. A cancel is reported through startRequest with failureOn "cancel",
     * and the inquiry and transfer callbacks go through handleTransferResult.
     */
    override fun showInvoiceIdentifierPayment(
        invoiceNumber: String,
        apiKey: String,
        identifier: String,
        info: String,
    ) {
        try {
            val phoneNumber = "98" + presenter?.getState()?.mobileNumber?.substring(1)
            val config = MPGConfig(this, apiKey, phoneNumber)
            config.logo = R.drawable.ic_notification
            MPG.init(config)
            MPG.newTransfer(this, invoiceNumber, object : TransferCallback {

                override fun onCancel() {
                    showLoading()
                    getCurrentFragment()?.startRequest(
                        identifier,
                        PaymentRequestBody<Any>(failureOn = "cancel")
                    )
                }

                // Both inquiry outcomes end the inquiry, so they show no result sheet and are sent
                // as inquiries.
                override fun onInquiryFailure(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "inquiryFailure",
                        receipt,
                        identifier,
                        isInquiryFailure = false,
                        isInquiryFinish = true
                    )
                }

                override fun onInquirySuccess(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "inquirySuccess",
                        receipt,
                        identifier,
                        isInquiryFailure = false,
                        isInquiryFinish = true
                    )
                }

                // A transfer failure leaves isSuccess null and a success sends true; both show the
                // result sheet.
                override fun onTransferFailure(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "transferFailure",
                        receipt,
                        identifier
                    )
                }

                override fun onTransferSuccess(receipt: Receipt<Transfer>?) {
                    handleTransferResult(
                        "transferSuccess",
                        receipt,
                        identifier,
                        true
                    )
                }

                override fun onComplete(isSuccess: Boolean, receipt: Receipt<Transfer>?) {

                }
            })

        } catch (ex: Exception) {
            // A start-up failure is reported under the response's paymentKey; without a key it is
            // only printed.
            purchaseResult?.details?.paymentKey?.let {
                showLoading()
                getCurrentFragment()?.startRequest(
                    it,
                    PaymentRequestBody<Any>(failureOn = "failureOnClientInit", errorMessage = ex.message ?: ex.localizedMessage)
                )
            }
            ex.printStackTrace()
        }
    }

    open fun onPaymentClosed() {}

    /**
     * A snackbar-style message with an optional action button; see showSnackBar.
     */
    fun showDialog(
        message: String,
        @StringRes buttonTitle: Int = 0,
        callback: ActionListener? = null,
        anchorView: View? = null,
    ) {
        showSnackBar(message, buttonTitle, callback, anchorView)
    }

    /**
     * Snackbar without a button; the one-at-a-time rule of showSnackBar applies.
     */
    override fun showMessage(message: String, anchorView: View?) {
        showSnackBar(message, 0, null, anchorView)
    }

    /**
     * A newer toast replaces one still showing; onDestroy cancels the last one shortly after the
     * screen goes.
     */
    override fun showToastRes(@StringRes resId: Int) {
        cancelToast()
        toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT).also { it.show() }
    }

    /**
     * The stored preferences, where in-app messages and their seen state are kept.
     */
    val preferenceHelper: PreferenceHelper
        get() = mPreferenceHelper

    /**
     * The same instance as preferenceHelper; onCreate reads the stored in-app messages through it.
     */
    val appStorage: PreferenceHelper
        get() = mPreferenceHelper

    fun getInAppMessageFlow(): MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> {
        return inAppMessageFlow
    }

    /**
     * The same flow as getInAppMessageFlow; onCreate emits the stored messages into it.
     */
    val inAppMessageData: MutableStateFlow<InAppMessagesResponse.InAppMessagesData?>
        get() = inAppMessageFlow

    /**
     * false lets the next matching in-app message show again.
     */
    fun setSnackbarShown(shown: Boolean) {
        isInAppMessageShown = shown
    }

    /**
     * Runs the dialog coroutine with this activity; showInAppMessage calls it once the lifecycle
     * has reached CREATED.
     */
    fun showInAppMessageDialog(inAppMessage: InAppMessagesResponse.InAppMessagesData.InAppMessageItem) {
        InAppMessageDialogCoroutine(inAppMessage, this).run()
    }

    /**
     * The request kept from the last payment sheet, repeated when no transaction is given.
     */
    fun getLastRequest(): Any? {
        return request
    }

    /**
     * The utility bill details kept from the last showBillSummaryPayment.
     */
    fun getUtilityBillInfo(): PaymentDetail? {
        return billInfoConfig
    }

    /**
     * A service purchase shows the same service rows (provider and service provider) as
     * showServiceDetails.
     */
    open fun showServicePurchaseDetails(transaction: Transaction?) {
        showServiceDetails(transaction)
    }

    /**
     * Reports an IranKish transfer or inquiry outcome through sendTransferResult, behind a loading
     * state. Inquiry outcomes are reported as inquiries and show no result sheet.
     */
    fun handleTransferResult(
        state: String?,
        receipt: Receipt<Transfer>?,
        identifier: String,
        isInquiryFailure: Boolean? = null,
        isInquiryFinish: Boolean = false,
    ) {
        // The arguments are rearranged for sendTransferResult: isInquiryFailure becomes isSuccess,
        // and isInquiryFinish sets both showResult and isInquiry. transferSuccess, passed as true
        // and false, sends isSuccess true, showResult true and isInquiry false. inquirySuccess,
        // passed as false and true, sends isSuccess false, showResult false and isInquiry true.
        showLoading()
        sendTransferResult(
            state,
            receipt,
            identifier,
            isInquiryFailure,
            !isInquiryFinish,
            isInquiryFinish
        )
    }

    /**
     * Same as setTransactionFetcher: the screen's presenter becomes the one this activity uses.
     */
    fun registerPresenter(presenter: PaymentTransferContract<*>?) {
        setTransactionFetcher(presenter)
    }

    /**
     * Another route to setTransactionFetcher, same as registerPresenter.
     */
    fun addPresenter(presenter: PaymentTransferContract<*>?) {
        setTransactionFetcher(presenter)
    }

    /**
     * Same as hideProgress.
     */
    fun hideLoading() {
        hideProgress()
    }

    /** Hides the soft keyboard of the focused view, as showCardSelection does. */
    fun hideKeyboard() {
        showCardSelection()
    }
}
