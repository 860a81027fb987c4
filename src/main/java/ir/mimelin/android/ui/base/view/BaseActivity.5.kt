package ir.mimelin.android.ui.base.view

import android.Manifest
import android.annotation.TargetApi
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import app.bill.request.ActivityHelper
import app.bill.request.BillPaymentRequest
import app.bill.model.BillResponse
import com.google.android.material.snackbar.Snackbar
import databinding.ScrollBindingBase
import model.InAppMessagesResponse
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import model.AddressCardContract
import flight.LinkResponse
import mpl.MplTokenResponse
import app.payment.view.TransactionView
import app.network.api.ZipCodeList
import org.jetbrains.anko.browse
import org.jetbrains.anko.intentFor
import app.prefs.PreferenceHelper
import app.flight.payment.PaymentTransferContract
import app.payment.model.AddCreditRequest
import app.request.InquiryRequest
import payment.InvoiceRequest
import payment.PaymentUrlResponse
import requests.TopUpRequestHolder
import payment.TransferRequest
import app.ui.passenger.BottomSheetRowData
import app.model.UpdateSettings
import app.ui.sheet.BottomSheetDialogHelper
import app.ui.sheet.DialogBuilder
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import ticket.MyTicketFragmentDirections
import app.util.DialogFactory
import app.util.Logger
import app.util.ResourceUtils
import app.util.formatColoredPriceOptional

abstract class BaseActivity : Hilt_BaseActivity(), TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener, TransactionResultHelper.OnButtonClickListener,
    TransactionDetailsDialog.OnActionListener {

    companion object

    private var isInAppMessageShown = false

    private var mPaymentUrlResponse: PaymentUrlResponse? = null
    private var mRequestData: TopUpRequestHolder? = null
    private var isForWithdrawal: Boolean = false
    private var mBillInfo: BillResponse.BillInfo? = null

    protected var mPresenter: PaymentTransferContract<*>? = null

    var snackbar: Snackbar? = null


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
        mRequestData = request
        mPaymentUrlResponse = paymentUrlResponse
        this.paymentSetting = setting

        // With no presenter, loading is treated as false. A missing response counts as not payable
        // and credit-enabled, with empty start and end dates.
        PurchaseDetailBottomSheet(this)
            .setOnButtonClickListener(this)
            .setTitle(request.getTitle())
            .setForAddCredit(true)
            .setPaymentResponse(paymentUrlResponse, mPresenter?.isLoading() ?: false)
            .setPayable(paymentUrlResponse?.data?.payable ?: false)
            .setCreditInfo(
                enabled = paymentUrlResponse?.data?.creditEnabled ?: true,
                startAt = (paymentUrlResponse?.data?.startAt ?: ""),
                endAt = (paymentUrlResponse?.data?.endAt ?: "")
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

        // The auth screen opens even when no presenter is attached. Only the dismiss and progress
        // cleanup are skipped.
        if (mPresenter == null) {
            Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire mPresenter is null")
        } else {
            mPresenter?.dismiss()
            mPresenter?.hideProgress()
        }


        val intent = Intent(this, AuthActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an AuthActivity already in the task and removes the
        // activities above it.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Page action 2 is read by AuthActivity.
        intent.putExtra("extra_page_action", 2)
        startActivity(intent)
        // This activity is finished so Back cannot return to a screen whose token has expired.
        finish()

        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire")
    }

    private var mplToken: MplTokenResponse? = null

    fun getErrorMapper(): MplTokenResponse? = run {
        return mplToken
    }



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
                        // The removal result is reported through transactionLiveData. Nothing
                        // happens when there is no current fragment.
                        getCurrentFragment()?.removeTransaction(
                            identifier,

                            transactionLiveData
                        )
                    }
                }
            })
            .show()
    }

    override fun onCancel2() {
        var url = "https://company.example/idcp"
        openLink(url, true)
    }

    override fun showError(error: String, code: String) {
        mPresenter?.clearForm()
        snackbar?.takeIf { it.I() }?.u()

        // These payment flags are cleared on every error, so the next attempt does not inherit a
        // half-finished credit or in-app payment state.
        payWithCreditRequested = false
        isDirty = false
        inAppPayingRequested = false


        // Codes in the zip list switch the sheet to the status and authorize rows with the title
        // hidden. Any other code hides the details instead.
        val isOtpOrExtraError = ZipCodeList.instance.zipCodes.contains(code)

        // No sheet is built once the activity is finishing, because it has no window left to
        // attach to.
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
                .show2()
        }

        // isForWithdrawal affects only this one error sheet, then goes back to its default.
        isForWithdrawal = false

    }

    fun getRequest(): TopUpRequestHolder? = run {
        return mRequestData
    }



    fun getPaymentUrlResponse(): PaymentUrlResponse? = run {
        return mPaymentUrlResponse
    }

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
                override fun onAccept() {

                    this@BaseActivity.startActivity(
                        this@BaseActivity.intentFor<AuthActivity>()
                            .putExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", true)
                            .putExtra("open_main_activity", !comebackToThisActivityAfterLogin)

                    )
                    // This activity is finished right after launching auth, so it is recreated
                    // after login.
                    this@BaseActivity.finish()
                }
            })
            .show()
    }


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

    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>


    private var payWithCreditRequested = false
    private var isDirty = false
    private var inAppPayingRequested = false
    private var paymentSetting: UpdateSettings? = null

    /**
     * Created on first access. Fragments observe it for transaction removal results as
     * (identifier, success) pairs.
     */
    val transactionLiveData: MutableLiveData<Pair<String, Boolean>> by lazy {
        MutableLiveData<Pair<String, Boolean>>()
    }

    val inAppMessageFlow: MutableSharedFlow<InAppMessagesResponse.InAppMessagesData> by lazy {
        MutableSharedFlow<InAppMessagesResponse.InAppMessagesData>()
    }

    private var adHelper: AddressCardContract? = null


    private var dialog: Dialog? = null

    interface ActionListener {
        fun onAction()
    }

    /**
     * Shows the non-cancelable dialog again, or creates it on first use
     *
     */
    override fun showDone() {
        // A local copy lets the null check smart-cast the mutable property.
        val dialog = this.dialog
        if (dialog != null) {
            if (!dialog.isShowing)
                dialog.show()
        } else {
            val binding = ScrollBindingBase.inflate(
                layoutInflater,
                null,
                false
            )
            this.dialog = DialogFactory
                .createDialog(this, binding.root)
            // The dialog cannot be cancelled, so only its buttons close it. It is kept and shown
            // again on later calls, so the listeners are bound once.
            this.dialog?.setCancelable(false)
            binding.dismissButton
                .setOnClickListener { view: View ->
                    dismissDialogOnClick(
                        this,
                        view
                    )
                }
            binding.mobileDataButton
                .setOnClickListener { view: View ->
                    openDataUsageSettings(
                        this,
                        view
                    )
                }
            binding.wifiButton
                .setOnClickListener { view: View ->
                    openWifiSettings(
                        this,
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
        // The first argument is true only when this activity is MainActivity.
        launchIntent(this is MainActivity, intent)
    }


    private var pendingIdentifier = ""

    /*
       Download the ticket pdf from the link of the given transaction
     */
    override fun showTransactionLink(transaction: Transaction, linkResponse: LinkResponse?) {

        var linkUrl = linkResponse?.data?.url
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity, downloadTicket from url : $linkUrl")

        linkUrl = linkResponse?.data?.url
        val uri = Uri.parse(linkUrl)
        // The ticket title and the fixed file name "ticket.pdf" are passed with an empty third
        // argument.
        downloadPdf(uri, transaction.title, "", "ticket.pdf")
    }


    /**
     * Handle intent responses after returning from the provider or topUp Activity
     *
     * @param resultCode resultCode sent from provider/topUp Activity
     * @param data       extras holding the status, message or error type of the result
     */
    open fun handleMplIntentResponse(resultCode: Int, data: Intent) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity handleMplIntentResponse resultCode=$resultCode")

        // Codes 1, 3 and 7 show "message" only when "status" is non-zero. Code 7 skips a missing
        // message, while 1 and 3 show an empty string. All other listed codes map "errorType" to a
        // string resource, and a result of 0 means no toast. Unlisted codes are ignored.
        when (resultCode) {
            1 -> {
                // This shadows the resultCode parameter. Only the "status" extra is compared here.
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
        // The request is copied to a local val so the when branches can smart-cast it; a mutable
        // property cannot be smart-cast.
        var requestHolder: TopUpRequestHolder? = null
        mRequestData?.also { requestHolder = it }

        // Branches are checked top-down, so a request matching several types goes to the first
        // one. Unknown request types, or no current fragment, do nothing.
        requestHolder?.also { req ->
            when (req) {
                is MobileTopUpTransactionRequest -> {
                    Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    getCurrentFragment()?.submitTopUp(req)
                }

                is InquiryRequest -> {
                    getCurrentFragment()?.handleTransfer(req)
                }

                is BillPaymentRequest -> getCurrentFragment()?.payBillWithDetails(
                    req, getBillInfo()
                )

                is ActivityHelper -> getCurrentFragment()?.payBill(
                    req, getUtilityBillInfo()
                )

                is InvoiceRequest -> getCurrentFragment()?.showConfirmation(req)
                is AddCreditRequest -> getCurrentFragment()?.handleRequest(req)
                is TransferRequest -> getCurrentFragment()?.checkout(req)
                else -> {}
            }
        }

    }

    override fun onShare(transaction: Transaction?) {
        transaction?.also {
            // Navigation happens only inside RefundActivity. In any other activity, sharing does
            // nothing.
            if (this is RefundActivity) {
                val navController = findNavController(R.id.nav_host_fragment)
                val type = it.identifier
                val isGo = it.detail
                // The direction argument is "departure" when the ticket detail has a departure
                // trip, and "return" otherwise.
                val direction = MyTicketFragmentDirections.actionMyTicketFragmentToRefund(
                    type,
                    (if (isGo?.flight?.trip?.departure != null) "departure" else "return")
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
        // Before API 23 permissions are granted at install time. checkSelfPermission is called
        // only on API 23 and up, which @TargetApi tells lint.
        return (Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        val configuration =
            Configuration(newBase?.resources?.configuration)
        // Font scale is pinned to 1.0 so text sizes ignore the system font-size setting and
        // layouts keep their designed dimensions. The rest of the incoming configuration is
        // copied, so locale and night mode are kept. This must happen in attachBaseContext,
        // because applyOverrideConfiguration is rejected once the activity's resources have been
        // used.
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
    }

    /**
     * Opens the url in a custom tab or in the device browser
     *
     * @param url a url to open with Uri.Parse
     */
    override fun openLink(url: String, isInAppBrowser: Boolean) {

        // Both paths fall back to the default browser. If no app can open the url, a toast is
        // shown.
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

                // A custom tab throws ActivityNotFoundException when no browser can handle it.
                // That case retries through browse.
                if (!browse(url, true)) {
                    showToastRes(R.string.no_browser_found)
                }
            }

        } else {

            if (!browse(url, true)) {
                showToastRes(R.string.no_browser_found)
            }
        }

        // The progress indicator is hidden whichever way the url was opened, including on failure.
        hideProgress()
    }

    /**
     * request WRITE_EXTERNAL_STORAGE if needed and save link (identified by given identifier as bill)
     *
     * @param identifier string identifier of bill
     */
    open fun saveFileWithPermission(identifier: String) {
        // Below API 23 hasPermission is always true, so the retry runs at once.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mPresenter?.retryRequest(identifier)
        } else {
            // The identifier is held until the permission result for request code 10002 arrives. A
            // second request before then overwrites it.
            pendingIdentifier = identifier
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                10002
            )
        }
    }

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
    override fun showErrorMessage(message: String, anchorView: View) {
        showDialog(message, 0, null, anchorView)
    }


    open fun showInAppMessage(inAppMessage: InAppMessagesResponse.InAppMessagesData.InAppMessageItem) {
        Logger.logDebug("inAppMessage: $inAppMessage")
        // only the first in-app message is shown
        if (isInAppMessageShown) return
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
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, caption)
        startActivity(Intent.createChooser(intent, "Share image using"))
    }


}
