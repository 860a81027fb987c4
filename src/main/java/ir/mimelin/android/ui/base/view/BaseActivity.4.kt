package ir.mimelin.android.ui.base.view

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.ActivityHelper
import app.bill.request.BillPaymentRequest
import com.google.android.material.snackbar.Snackbar
import com.top.lib.mpl.view.CardToCardInitiator
import app.flight.payment.PaymentTransferContract
import app.ui.binding.DialogRoleBinding
import flight.FlightInfo
import gn.c0_2
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment.RoleState
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import model.InAppMessagesResponse
import mpl.MplTokenResponse
import app.payment.view.TransactionView
import app.request.InquiryRequest
import payment.PaymentUrlResponse
import requests.TopUpRequestHolder
import app.ui.passenger.BottomSheetRowData
import app.model.UpdateSettings
import sheet.GatewayPickerDialog
import app.ui.sheet.TransactionDetailsDialog
import app.ui.sheet.TransactionResultHelper
import app.util.Logger
import app.util.PriceFormatter
import app.util.createDialog
import app.util.formatColoredPriceOptional

/**
 * Shared host for payment screens. It keeps the latest payment response, settings and request,
 * shows purchase/bill detail sheets and routes payment to a gateway link, the wallet or
 * card-to-card.
 */
abstract class BaseActivity : Hilt_BaseActivity(),
    TransactionView,
    PurchaseDetailBottomSheet.PaymentActionListener, TransactionResultHelper.ButtonListener,
    TransactionDetailsDialog.OnActionListener {
    private var presenter: PaymentTransferContract<*>? = null
    private var isLoading: Boolean = false

    internal var purchaseResult: PaymentUrlResponse? = null
    private var billInfo: BillResponse.BillInfo? = null
    private var billInfoConfig: PaymentDetail? = null
    private var paymentSetting: UpdateSettings? = null
    private var flightInfo: FlightInfo? = null
    internal var snackbar: Snackbar? = null
    private var mplToken: MplTokenResponse? = null
    private var request: TopUpRequestHolder? = null
    private var pendingIdentifier: String = ""
    /**
     * registerForActivityResult must run before the activity is started. A property initializer
     * runs at construction, which satisfies that.
     */
    val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    companion object

    interface ActionListener {
        fun onAction()
    }

    override fun onPaymentUrlReady(paymentUrl: String) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onInternetPayingClick")

        if (!paymentUrl.isBlank()) {
            isLoading = true

            // When no settings have been stored yet, the link opens outside the app
            // (isInAppBrowser is false).
            openLink(paymentUrl, isInAppBrowser = paymentSetting?.isInAppBrowser == true)

        } else if (purchaseResult?.data?.gateways?.items.isNullOrEmpty().not()) {
            // More than one gateway: let the user pick which one to pay with
            if (purchaseResult!!.data!!.gateways!!.items.size > 1) {
                GatewayPickerDialog(this)
                    .setTitle(getString(R.string.select_payment_gateway))
                    .setItems(purchaseResult!!.data!!.gateways!!.items)
                    .setOnItemClickListener(object :
                        GatewayPickerDialog.OnItemSelectedListener {
                        override fun onItemSelected(position: Int) {
                            isLoading = true

                            // position indexes the same gateway list passed to setItems above.
                            val url = getPaymentUrlResponse()!!.data!!.gateways!!.items[position].url

                            openLink(url, isInAppBrowser = paymentSetting?.isInAppBrowser == true)
                        }
                    })
                    .show()
            } else {
                isLoading = true

                // With exactly one gateway, the response's top-level url is used, or an empty
                // string when it is absent.
                val url = purchaseResult?.data?.url ?: ""
                openLink(url, isInAppBrowser = paymentSetting?.isInAppBrowser == true)
            }
        } else {
            // With no gateways at all, the top-level url is opened as well, or an empty string
            // when it is absent.
            isLoading = true

            openLink(purchaseResult?.data?.url ?: "", isInAppBrowser = paymentSetting?.isInAppBrowser == true)
        }
    }

    /**
     * This does nothing while presenter is null.
     */
    override fun onStatusChanged(transaction: Transaction?, flag: Boolean) {
        Logger.logDebug("ir.mimelin.android.ui.base.view.BaseActivity onAddQuickAccessClick ")

        presenter?.saveTransaction(transaction)
    }

    override fun onRoleChanged(newRoleName: String, oldRoleName: String) {
        // Nothing is shown unless the new role ranks strictly higher than the old one by
        // RoleState.order. An equal or lower role returns here.
        if (RoleState.fromName(newRoleName).order <= RoleState.fromName(oldRoleName).order) return
        if (newRoleName != oldRoleName) {
            val binding = DialogRoleBinding.inflate(layoutInflater, null, false)
            val oldRole = RoleState.fromName(newRoleName)
            // NORMAL maps to Unit, so title is typed Any. Only the other branches yield a string
            // resource id.
            val title = when (oldRole) {
                RoleState.NORMAL -> Unit
                RoleState.ACTIVE -> R.string.profile_role_active
                RoleState.PROFESSIONAL -> R.string.profile_role_professional
                RoleState.BUSINESS -> R.string.profile_role_business
            }
            // With no resource id (NORMAL), the dialog keeps the layout's default message text.
            if (title is Int)
                binding.tvMessage.setMainText(getString(title))

            val dialog = createDialog(binding.root)
            dialog?.setCancelable(false)

            binding.btnConfirm.setOnClickListener(View.OnClickListener { v ->
                dismissAlertDialog(dialog, v)
            })
            binding.btnCancel.setOnClickListener(
                View.OnClickListener { v -> dismissAlertDialogOnClick(dialog, v) })
        }
    }


    /**
     * The file is saved under the public Downloads directory as fileName and may use Wi-Fi or
     * mobile data. A notification stays visible after it completes.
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

    open fun saveViewAsImage(view: View, caption: String?) {

        var out: FileOutputStream? = null
        try {

            val mediaStorageDir: File = File(
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pics"
            )
            mediaStorageDir.mkdirs()
            // captureView calls back synchronously, so out is assigned before the finally block
            // closes it.
            captureView(view) { bitmap: Bitmap ->

                val filePath: String = mediaStorageDir.path + "/" + bitmap.hashCode() + ".png"
                // The file name comes from the bitmap's hashCode. FileOutputStream truncates an
                // existing file of the same name, so it is overwritten.
                val file = File(filePath)

                if (!file.exists()) {
                    file.createNewFile()
                }

                out = FileOutputStream(file)
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)

                if (out != null) {
                    shareScreenshot(file, caption)
                }

            }

        } catch (e: Throwable) {
            // Several errors may come out with file handling
            e.printStackTrace()
            showToastRes(R.string.unexpected_error)
        } finally {
            // A failure to close is logged, not rethrown, so it cannot replace an earlier error.
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

    }

    private fun captureView(view: View, callback: (Bitmap) -> Unit) {

        // createBitmap throws when the view's width or height is 0, for example before layout.
        // saveViewAsImage catches that and shows the error toast.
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

    @SuppressLint("HardwareIds")
    fun getDeviceUniqueId(): String? {
        return readDeviceImei()
    }

    @SuppressLint("HardwareIds")
    private fun readDeviceImei(): String? {
        var deviceUniqueIdentifier: String? = null

        try {
            val tm = this.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            // Before O the deprecated deviceId is read, and imei from O on. A SecurityException or
            // any other Exception lands in the catch below, which falls back to ANDROID_ID.
            deviceUniqueIdentifier =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    tm.deviceId
                } else {
                    tm.imei
                }

            // A null or empty value also falls back to ANDROID_ID, so the result is null only if
            // that lookup is null.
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

    override fun onConfirm(transaction: Transaction?) {

        // Sharing happens only when both the transaction and its description are non-null. The
        // copy-reference dialog follows only when validateInput accepts the text.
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


    override fun showPaymentResult(request: InquiryRequest, result: PaymentUrlResponse?, setting: UpdateSettings) {
        this.request = request
        this.purchaseResult = result
        this.paymentSetting = setting

        // The wallet route needs credit payment enabled in settings, a non-null result and a
        // payable response. With credit it pays and returns without showing the sheet. Without
        // credit it shows the balance warning and then still falls through to the sheet.
        if (setting.isPayWithCredit && result != null && result.data?.isPayable == true) {
            if (result.data?.hasCredit == true) {
                onPayWithWallet()
                return
            } else showDialogRes(R.string.not_enough_balance)
        }

        // The detail sheet is shown only when the response carries data. A missing hasCredit is
        // treated as wallet payment (defaults to true).
        if (purchaseResult?.data != null) {
            PurchaseDetailBottomSheet(this)
                .setOnButtonClickListener(this)
                .setTitle(request.title)
                .setPayable(purchaseResult?.data?.isPayable ?: false)
                .setPaymentResponse(purchaseResult, getPresenter()?.isLoading() ?: false)
                .setCreditInfo(
                    isWalletPayment = purchaseResult?.data?.hasCredit ?: true,
                    creditTitle = purchaseResult?.data?.creditTitle ?: "",
                    creditDescription = purchaseResult?.data?.creditDescription ?: "",
                )
                .addItem(BottomSheetRowData(title = getString(R.string.description), data = request.description))
                .addItem(BottomSheetRowData(title = getString(R.string.mobile_number), data = request.mobile?.number))
                .addItem(
                    BottomSheetRowData(
                        title = getString(R.string.price),
                        spannableStringBuilder = (getRequest() as InquiryRequest).priceToman()
                            ?.let { formatColoredPriceOptional(it) },
                        isSpannableTextView = true
                    )
                ).show()
        }
    }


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
        // A missing token is sent as an empty string rather than leaving the extra out.
        val token: String = mplTokenResponse?.data?.token ?: ""
        intent.putExtra("Token", token)
        destinationCard?.let {
            intent.putExtra("destinationCard", destinationCard.cardNumber)
        }
        amount?.let {
            try {
                // Text that isn't a valid Int, such as "1.5" or a value beyond Int range, throws
                // and is ignored, so no amount extra is sent. "150000" is sent as 150000, while 0
                // is omitted.
                val amountValue = Integer.parseInt(amount)
                if (amountValue != 0) intent.putExtra("amount", amountValue)
            } catch (ignore: Exception) {
            }
        }
        // The launcher's result callback is empty, so the card-to-card screen's result is not read
        // here.
        activityResultLauncher.launch(intent)
    }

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
                isWalletPayment = purchaseResult?.data?.hasCredit ?: true,
                creditTitle = purchaseResult?.data?.creditTitle ?: "",
                creditDescription = purchaseResult?.data?.creditDescription ?: "",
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

    fun getStateFlow(): c0_2<InAppMessagesResponse.InAppMessagesData> {
        return getInAppMessageFlow()
    }

    fun getPresenter(): PaymentTransferContract<*>? {
        return presenter
    }

    override fun showBillSummaryPayment(
        request: ActivityHelper,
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
                isWalletPayment = purchaseResult?.data?.hasCredit ?: true,
                creditTitle = purchaseResult?.data?.creditTitle ?: "",
                creditDescription = purchaseResult?.data?.creditDescription ?: "",
            )
            .addItem(
                BottomSheetRowData(
                    title = getString(R.string.bill),
                    spannableStringBuilder = billInfoConfig?.price?.let {
                        // The price is passed through toInt() and back to text before coloring, so
                        // the row shows an integer string.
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
                // The bank row is added only when the card number passes
                // PriceFormatter.isValidCardNumber. Otherwise the sheet has just the bill and
                // number rows.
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
     * Refreshes the origin-card, destination-card and quick-access widgets through the application
     * context.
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
}
