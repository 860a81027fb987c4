package ir.mimelin.android.ui.base.view

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.flight.payment.PaymentTransferContract
import app.model.UpdateSettings
import mpl.MplTokenResponse
import payment.PaymentUrlResponse
import requests.TopUpRequestHolder
import app.payment.view.TransactionView
import app.ui.passenger.BottomSheetRowData
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.util.Logger
import app.util.formatColoredPriceOptional
import app.util.setNavigationBarColor2
import app.util.setNavigationBarLightIcons
import app.util.setStatusBarColor2
import app.util.setStatusBarLightIcons
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.top.lib.mpl.view.PaymentInitiator
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import kotlinx.coroutines.flow.collectLatest
import java.util.Locale
import java.util.Random

@AndroidEntryPoint
abstract class BaseActivity : VibrationHapticActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener,
    TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        /**
         * Cleared whenever an AuthActivity is created.
         */
        var authActivityFlag = false
    }

    interface ActionListener {
        fun onAction()
    }

    var isBusy = false

    var isHandled = false

    var paymentSetting: UpdateSettings? = null

    override fun showMobileTopUpPayment(
            request: MobileTopUpTransactionRequest,
            paymentResponse: PaymentUrlResponse?,
            updateSettings: UpdateSettings
    ) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity showTopUpInvoice")
        this.request = request
        this.purchaseResult = paymentResponse
        paymentSetting = updateSettings
        // Pays straight from the wallet only when credit payment is on and the response is
        // payable. A missing isSufficient counts as insufficient here, so the dialog is shown and
        // the sheet still opens below.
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

        // Direct requests also list the mobile number and transport status; otherwise only the
        // price row is shown.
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
        baseContext.createConfigurationContext(config)
    }

    override fun showCardSelection() {
        // Hides the soft keyboard for the focused view; with no focused view nothing happens.
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity , hideKeyboard")
        val view: View? = this.currentFocus
        if (view != null) {
            val imm: InputMethodManager? =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The fetcher is the presenter used for loading state, gateway start and request cancellation.
     */
    fun setTransactionFetcher(transactionFetcher: PaymentTransferContract<*>?) {
        this.presenter = transactionFetcher
    }


    var mplToken: MplTokenResponse? = null
    override fun showMplToken(mplToken: MplTokenResponse?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openMplActivity ${Gson().toJson(mplToken)}")
        this.mplToken = mplToken
        // nextInt(80001) yields 0..80000, so the order id is always within 10000..90000 inclusive.
        val orderId = Random().nextInt(80001) + 10000
        val intent = Intent(this, PaymentInitiator::class.java)
        intent.putExtra("Type", mplToken?.data?.type)
        intent.putExtra("Token", mplToken?.data?.token)
        intent.putExtra("OrderID", orderId)
        // Request code 1 is matched in onActivityResult to resume the gateway with the stored
        // token.
        startActivityForResult(intent, 1)
    }

    private var request: TopUpRequestHolder? = null

    fun setTopUpRequest(request: TopUpRequestHolder?) {
        this.request = request
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onActivityResult ${resultCode} ${requestCode == 1}")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Without result data or a stored token the gateway is not started; only an error
            // toast is shown.
            if (data == null || mplToken == null) {
                showToastRes(R.string.error)
            } else {
                handleMplIntentResponse(resultCode, data)
                // Runs after the result is handled, using purchaseResult kept from the last
                // payment response.
                presenter?.startPaymentGateway(purchaseResult, mplToken)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Runs before super.onCreate so the first layout inflation already sees this locale.
        setLocaleToEnglish()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before any content is set, which is why this
            // precedes super.onCreate.
            window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        }
        try {
            // Night mode is forced off; an exception here is dropped so creation goes on.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        } catch (ex: Exception) {
        }
        // LandingActivity keeps its own bar colours; every other screen gets white bars with dark
        // icons.
        if (this !is LandingActivity) {
            setStatusBarColor2(ContextCompat.getColor(this, R.color.white))
            setNavigationBarColor2(ContextCompat.getColor(this, R.color.white))
            setStatusBarLightIcons(false)
            setNavigationBarLightIcons(false)
        }
        // Creating any AuthActivity resets the shared flag.
        if (this is AuthActivity) authActivityFlag = false
        super.onCreate(savedInstanceState)
        // Layout is always left-to-right, whatever the locale direction.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A stored in-app message, if any, is emitted once the activity reaches CREATED.
        lifecycleScope.launchWhenCreated {
            appStorage.getInAppMessages()?.let { navigation.emit(it) }
        }

        lifecycleScope.launchWhenCreated {
            getStateFlow().collectLatest(InAppMessageSelectCoroutine(this@BaseActivity))
        }
    }

    override fun onDestroy() {
        toast?.let {
            val timer = Handler()
            // Cancelling after 3000 ms lets a pending toast stay visible briefly after the
            // activity is gone.
            timer.postDelayed({ toast?.cancel() }, 3000)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always hides the soft keyboard for the focused view.
        showCardSelection()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 10001 retries the download of the current transaction, 10002 the save of
        // pendingIdentifier; only the first requested permission is compared.
        if (requestCode == 10001 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            onDownload(transaction)
        }
        if (requestCode == 10002 && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            saveFileWithPermission(pendingIdentifier)
        }
    }

    var isPaymentStarted: Boolean = false

    override fun onResume() {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onResume $isPaymentStarted , ${request != null} , ${purchaseResult != null}")
        super.onResume()
        // Returning from an external payment with both request and result present cancels the
        // request once; the flag is cleared so later resumes skip this.
        if (isPaymentStarted && request != null && purchaseResult != null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity fetch transaction ${presenter != null}")
            // An absent identifier is passed as an empty string.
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

    var purchaseResult: PaymentUrlResponse? = null

    var isLoading2 = false
    override fun openPaymentUrl(paymentUrlResponse: PaymentUrlResponse?) {
        // Progress is hidden before the response is checked, so it also goes away on failure.
        hideProgress()
        // Stored even when unsuccessful, so onResume and onActivityResult see the latest response.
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
            // A failed response with no description shows nothing.
            paymentUrlResponse?.description?.let { showToast(it) }
        }
    }

    fun setLoading(loading: Boolean) {
        this.isLoading2 = loading
    }

    override fun showDialogRes(@StringRes resId: Int) {
        val text = getString(resId)
        showDialog(text)
    }

    private var toast: Toast? = null

    var transaction: Transaction? = null

    var pendingIdentifier = ""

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

    fun showTransactionDetails3(transaction: Transaction?) {
        TransactionResultHelper(this)
                .setTransaction(transaction)
                .setButtonVisible(true)
                .setButtonListener(this)
                .addRow(BottomSheetRowData(title = this.getString(R.string.label_transaction_reference_number), data = transaction?.referenceNumber))
                .addRow(BottomSheetRowData(title = this.getString(R.string.label_date_and_time), data = transaction?.date))
                .addRow(BottomSheetRowData(title = this.getString(R.string.purchase_amount), data = transaction?.amount, canSelectData = true))
                .addRow(BottomSheetRowData(title = this.getString(R.string.purchase_status), data = transaction?.status?.label, canSelectData = true))
                .addRow(BottomSheetRowData(
                        title = this.getString(R.string.purchase_price),
                        isSpannableTextView = true,
                        spannableStringBuilder = transaction?.price?.formatColoredPriceOptional()
                ))
                .show2()
    }

    var presenter: PaymentTransferContract<*>? = null

}
