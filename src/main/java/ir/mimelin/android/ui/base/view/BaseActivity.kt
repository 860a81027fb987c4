package ir.mimelin.android.ui.base.view

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.payment.view.TransactionView
import app.request.TopUpRequestHolder
import app.request.PaymentUrlResponse
import app.request.CreditWithdrawalResponse
import app.request.TransferRequest
import app.model.UpdateSettings
import app.contract.AddressCardContract
import app.mpl.model.MplTokenResponse
import app.flight.payment.PaymentTransferContract
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillPaymentRequest
import app.markup.model.MarkupResponse
import app.prefs.PreferenceHelper
import app.util.DimensionUtils
import app.util.FontUtils
import app.util.Logger
import app.util.PriceFormatter
import app.util.formatColoredPrice
import app.util.formatPrice
import app.util.getCurrentTimestamp
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

/**
 * Base for screens that show transaction results, snackbars and a loading dialog, and that receive
 * payment, detail and result-button callbacks.
 */
abstract class BaseActivity : Hilt_BaseActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every activity instance in the
         * process.
         */
        var authActivityFlag = false
    }
    override fun showMessage2(message: String, anchorView: View?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity ,  showMessage($message)")
        showMessage(message)
    }

    /**
     * The presenter form is cleared before the sheet opens, and the sheet opens with its details
     * shown and its action button hidden.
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
        // The product price is divided by 10 before formatting, so a price of 50000 shows as 5000.
        transaction.detail?.product?.price?.let { amount ->
            amount.div(10).toString().formatPrice()?.let {
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.credit_amount_without_obligatory),
                        isSpannable = true,
                        spannableStringBuilder = it
                    )
                )
            }
        }
        transaction.detail?.product?.charge?.code?.let {
            helper.addItem(BottomSheetRowData(title = getString(R.string.code_charge), data = it))
        }
        transaction.detail?.product?.charge?.expireAt?.let {
            try {
                // The 'T' and 'Z' are quoted literals, so the trailing Z is matched as text and
                // the time is read in the default time zone and locale.
                val inputFormat = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'")
                val date = inputFormat.parse(it)
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.expire_at),
                        data = PriceFormatter.formatDate(date!!)
                    )
                )
            } catch (e: Exception) {
                // Any parse failure only leaves out the expiry row; the rows before and after are
                // still added.
                e.printStackTrace()
            }

        }
        transaction.detail?.product?.attributes?.forEach {
            helper.addItem(
                BottomSheetRowData(
                    title = it.title,
                    data = it.result.toString().replace(']', ' ').replace('[', ' ')
                )
            )
        }
        transaction.detail?.product?.colors?.map { it.title }?.let {
            // The charge-type row appears only when at least one colour title exists; a null list
            // skips it too.
            if (it.isNotEmpty())
                helper.addItem(
                    BottomSheetRowData(
                        title = getString(R.string.charge_type),
                        data = it.toString().replace(']', ' ').replace('[', ' ')
                    )
                )
        }

        helper.show()
    }


    fun showSnackBar(
        message: String,
        @StringRes buttonTitle: Int,
        callback: ActionListener?,
        anchorView: View? = null,
    ) {
        hideProgress()
        // A new snackbar is built only when none exists or I() isn't true; otherwise the call only
        // hides progress.
        if (snackbar == null || snackbar?.I() != true) {
            // With no anchor given, the snackbar attaches to the activity's content root.
            val view: View = anchorView ?: findViewById(android.R.id.content)
            snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)

            val snackBarLayout = snackbar?.view as Snackbar.SnackbarLayout
            val params = snackBarLayout.layoutParams
            snackBarLayout.layoutParams = params as FrameLayout.LayoutParams
            // The stock snackbar children are removed so that only the custom layout inserted at
            // index 0 is shown.
            snackBarLayout.removeAllViews()
            val customView = View.inflate(this, R.layout.view_snackbar, null)
            val btn = customView.findViewById<TextView>(R.id.btnTitle)
            val title = customView.findViewById<TextView>(R.id.title)
            title.text = message
            // Without both a nonzero title and a callback, the button keeps the layout's own text
            // and has no click handler.
            if (buttonTitle != 0 && callback != null) {
                btn.setText(buttonTitle)
                btn.setOnClickListener {
                    // The callback runs before the snackbar is dismissed.
                    callback.onAction()
                    snackbar?.dismiss()
                }
            }
            title.setTextColor(ContextCompat.getColor(this, R.color.grey700))
            btn.setTextColor(ContextCompat.getColor(this, R.color.primary))
            btn.typeface = FontUtils.getTypeface(this)
            title.typeface = FontUtils.getTypeface(this)
            snackBarLayout.addView(customView, 0)
            // The tagged view is cast to BottomNavigationView, so a tagged view of another type
            // throws, and the exception leaves the snackbar unanchored.
            try {
                // Anchor the snackbar to the screen's bottom navigation bar, if it has one
                val bottomNavigationView: BottomNavigationView? =
                    (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                        ?.findViewWithTag("bottomNavigationView")
                if (bottomNavigationView != null) snackbar?.setAnchorView(bottomNavigationView)
            } catch (ignored: Exception) {
            }

            // Set after the bottom-navigation anchor, so an explicit anchor always takes
            // precedence.
            if (anchorView != null) {
                snackbar?.setAnchorView(anchorView)
            }
            customView.elevation = DimensionUtils.dpToPx(this, 22).toFloat()
            snackbar?.show()
        }
    }

    override fun showTransferResult(
        request: TransferRequest,
        result: CreditWithdrawalResponse?
    ) {
        presenter?.clearForm()
        // Every transfer is shown as queued, with the error icon and a red title, whatever the
        // response holds.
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
    private var loadingDialog: Dialog? = null
    /**
     * Any progress is hidden first, and the new dialog can't be cancelled by back press or an
     * outside tap.
     */
    override fun showLoading() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showLoading")
        hideProgress()
        showCardSelection()
        loadingDialog = PriceFormatter.showLoadingDialog(this).also {
            it?.setCancelable(false)
        }
    }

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

    fun interface ActionListener {
        fun onAction()
    }

    override fun onDetailsRequested(view: View?, persianDescription: String?) {
        if (view == null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , view is null for take screen shot")
            return
        }
        // Without write permission this call only requests it, with request code 12346, and
        // returns without saving the image.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                12346
            )
            return
        }
        saveViewAsImage(view, getString(R.string.mehr_dana_code, persianDescription))
    }

    override fun openDocument(identifier: String, url: String?) {
        // A null URL shows an error toast and starts no download.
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

    fun setLocaleToEnglish() {
        val locale = Locale("en")
        // This changes the default locale for the whole process, including the date parsing in
        // showTransactionDetail.
        Locale.setDefault(locale)
        val config: Configuration = baseContext.resources.configuration
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        baseContext.createConfigurationContext(config)
    }

    private var isLoading = false

    private var dialog: Dialog? = null

    private var payWithCreditRequested = false
    private var isDirty = false
    private var inAppPayingRequested = false
    private var paymentSetting: UpdateSettings? = null
    private var adHelper: AddressCardContract? = null
    private var isLoading2 = false

    private var mplToken: MplTokenResponse? = null
    private var presenter: PaymentTransferContract<*>? = null
    var request: TopUpRequestHolder? = null
    private var billInfo: BillResponse.BillInfo? = null
    private var billInfoConfig: PaymentDetail? = null

    private var purchaseResult: PaymentUrlResponse? = null

    private var transaction: Transaction? = null

    private var pendingIdentifier: String? = ""

    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Registered during field initialisation, which is before the activity starts, as the Activity
     * Result API requires.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                // Results other than RESULT_OK are ignored. An OK result without data or without a
                // token shows a failure toast.
                if (data != null && mplToken != null) {
                    handleMplIntentResponse(result.resultCode, data)
                    // The gateway starts only after the returned intent has been handled.
                    presenter?.startPaymentGateway(purchaseResult, mplToken)
                } else {
                    showToastRes(R.string.transaction_failed)
                }
            }
        }

    private var isInAppMessageShown: Boolean = false

    private var snackbar: Snackbar? = null

    var toast: Toast? = null

    @JvmField
    var navigator: PreferenceHelper? = null

    override fun showBillDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showBillInfoDetail")

    }

    private fun openDataUsageSettings(view: View) {
        try {
            // API 28 and later open data-usage settings, while older versions open roaming
            // settings. If nothing handles the action, a message is shown instead.
            startActivity(
                if (Build.VERSION.SDK_INT >= 28) Intent("android.settings.DATA_USAGE_SETTINGS")
                else Intent("android.settings.DATA_ROAMING_SETTINGS")
            )
        } catch (e: Exception) {
            showMessage("\u0644\u0637\u0641\u0627 \u0627\u0632 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u062f\u06cc\u062a\u0627\u06cc \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.")
        }
    }

    private fun openWifiSettings(view: View) {
        try {
            startActivity(Intent("android.settings.WIFI_SETTINGS"))
        } catch (e: Exception) {
            showMessage("\u0644\u0637\u0641\u0627 \u0627\u0632 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062f\u0633\u062a\u06af\u0627\u0647 \u0648\u0627\u06cc\u200c\u0641\u0627\u06cc \u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u06a9\u0646\u06cc\u062f.")
        }
    }

    private fun dismissAlertDialog(alertDialog: AlertDialog?, view: View) {
        alertDialog?.dismiss()
    }

    private fun closeAlertDialog(alertDialog: AlertDialog?, view: View) {
        alertDialog?.dismiss()
    }

    private fun cancelToast() {
        toast?.cancel()
    }

    private fun dismissDialog(view: View) {
        dialog?.dismiss()
    }
}
