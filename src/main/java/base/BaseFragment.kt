/*
 * An abstract fragment that implements TransactionView by passing each overridden call on to the
 * hosting BaseActivity. This lets presenters talk to a fragment as they would to the activity. The
 * framework's onViewCreated(view, state) runs three hooks in order: onViewCreated(view),
 * setupViews(view), then setUp(view). The forwards use a safe cast, so with no BaseActivity host
 * they do nothing and validateInput returns false. The NorneLiaActivity accessors instead use
 * requireActivity with a hard cast, and they throw when the host is missing or of another kind.
 */
package base

import android.os.Bundle
import app.payment.view.TransactionView
import app.util.AndroidUtilities
import androidx.fragment.app.Fragment
import ir.mimelin.android.Base
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import app.payment.model.AddCreditRequest
import android.view.View
import app.bill.model.BillResponse
import app.bill.model.PaymentDetail
import app.bill.request.BillInfoPaymentRequest
import app.bill.request.BillPaymentRequest
import app.model.UpdateSettings
import phone.PhoneNumber
import flight.FlightInfo
import flight.FlightRequest
import flight.LinkResponse
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import payment.CreditWithdrawalResponse
import app.request.InquiryRequest
import payment.InvoiceRequest
import payment.PaymentRequest
import payment.PaymentUrlResponse
import payment.TransferRequest
import markup.MarkupResponse
import mpl.MplTokenResponse
import result.PaymentResult

/**
 * Base of the app's MVP fragments: the [TransactionView] calls go to the host [BaseActivity].
 */
abstract class BaseFragment : Fragment(), TransactionView {

    /** Hooks run once the view exists: [onViewCreated] first, then [setupViews]. */
    open fun onViewCreated(view: View) {}

    /**
     * The default bodies are empty, so a subclass overrides only the hooks it needs.
     */
    open fun setupViews(view: View) {}

    /** Runs last, once the view exists. */
    open fun setUp(view: View) {}

    /**
     * A subclass that overrides this two-argument version must call super, or none of the three
     * hooks run.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Overload resolution picks the one-argument open hook here, so this call does not recurse
        // into the override.
        onViewCreated(view)
        setupViews(view)
        setUp(view)
    }

    /**
     * Null when the fragment is detached or its activity is not a BaseActivity; each forward below
     * then becomes a no-op.
     */
    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    /** View models whose constructor takes the data layer are built with the app's (as the Hilt bases do). */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = di.ViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /** Keeps [request] as the host's last request (the one a repeat pays again). */
    fun saveInvoiceRequest(request: InvoiceRequest) {
        // Writes the host's request field; if there is no BaseActivity host, the request is
        // silently dropped.
        getBaseActivity()?.request = request
    }

    /** Opens what the element points at (deep link or address). */
    open fun showElement(element: ir.mimelin.android.data.model.api.element.Element?) {
        // The element, null included, is passed on unchanged; when detached nothing opens.
        getBaseActivity()?.openElementIntent(element)
    }

    /** The car insurance host; only for fragments that NorneLiaActivity shows. */
    fun host(): NorneLiaActivity = requireActivity() as NorneLiaActivity

    /**
     * This alias and the two properties below all go through host(), so each throws outside a
     * NorneLiaActivity.
     */
    fun norneLiaActivity(): NorneLiaActivity = host()

    /** The car insurance host, as the car body steps name it. */
    val norneLiaActivity: NorneLiaActivity get() = host()

    /**
     * Evaluated on every read, with no caching, so it reflects the current host.
     */
    val hostActivity: NorneLiaActivity get() = host()

    /** Drops the views a screen looked up by id (kotlin-android-extensions' cache); this base keeps none. */
    open fun clearViewCache() {}

    /** Whether the app holds [permission]. */
    fun hasPermission(permission: String): Boolean =
        androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), permission) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED

    /** Asks for [permissions]; the answer comes to this fragment's onRequestPermissionsResult. */
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        // Fragment.requestPermissions is deprecated in AndroidX; the suppression silences only
        // that warning for this call.
        @Suppress("DEPRECATION")
        requestPermissions(permissions, requestCode)
    }

    /** The signed-in user's phone number. */
    val phoneNumber: String
        get() = Base.getInstance().dataManager.getUserPhone()

    /**
     * No-op when there is no BaseActivity host.
     */
    fun shareText(text: String) {
        getBaseActivity()?.shareText(text)
    }

    /**
     * Passes the fragment's root view, which is null before onCreateView and after onDestroyView.
     */
    fun hideKeyboard() {
        AndroidUtilities.hideKeyboard(view)
    }

    /**
     * Role change notices are handled by the host, not by this fragment.
     */
    override fun onRoleChanged(newRoleName: String, oldRoleName: String) {
        getBaseActivity()?.onRoleChanged(newRoleName, oldRoleName)
    }

    /**
     * The response may be null; how the host handles null is left to the host.
     */
    override fun openPaymentUrl(paymentUrlResponse: PaymentUrlResponse?) {
        getBaseActivity()?.openPaymentUrl(paymentUrlResponse)
    }

    /**
     * All five values go to the host unchanged; only paymentUrlResponse is non-null.
     */
    override fun openMplActivity(mplTokenResponse: MplTokenResponse?, paymentUrlResponse: PaymentUrlResponse, sourceCard: DebitCard?, destinationCard: DebitCard?, amount: String?) {
        getBaseActivity()?.openMplActivity(mplTokenResponse, paymentUrlResponse, sourceCard, destinationCard, amount)
    }

    override fun showMplToken(mplTokenResponse: MplTokenResponse?) {
        getBaseActivity()?.showMplToken(mplTokenResponse)
    }

    /**
     * isInAppBrowser tells the host whether to open the address inside the app.
     */
    override fun openLink(url: String, isInAppBrowser: Boolean) {
        getBaseActivity()?.openLink(url, isInAppBrowser)
    }

    override fun showPaymentPage(request: AddCreditRequest, paymentUrlResponse: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showPaymentPage(request, paymentUrlResponse, setting)
    }

    /**
     * This and showUnanchoredMessage take the same arguments; which one is called decides the host
     * method that runs.
     */
    override fun showMessage(message: String, anchorView: View?) {
        getBaseActivity()?.showMessage(message, anchorView)
    }

    override fun showToast(message: String) {
        getBaseActivity()?.showToast(message)
    }

    /**
     * showToastRes and showToast(Int) are two entry points for a string resource id, each
     * forwarded to the host method of the same name.
     */
    override fun showToastRes(resId: Int) {
        getBaseActivity()?.showToastRes(resId)
    }

    override fun showToast(resId: Int) {
        getBaseActivity()?.showToast(resId)
    }

    override fun showUnanchoredMessage(message: String, anchorView: View?) {
        getBaseActivity()?.showUnanchoredMessage(message, anchorView)
    }

    override fun showMessageRes(resId: Int) {
        getBaseActivity()?.showMessageRes(resId)
    }

    override fun showErrorMessage(message: String, anchorView: View?) {
        getBaseActivity()?.showErrorMessage(message, anchorView)
    }

    override fun showPhoneNumberAt(userPhoneNumber: PhoneNumber, position: Int) {
        getBaseActivity()?.showPhoneNumberAt(userPhoneNumber, position)
    }

    override fun showInvoiceIdentifierPayment(invoiceNumber: String, apiKey: String, identifier: String, info: String) {
        getBaseActivity()?.showInvoiceIdentifierPayment(invoiceNumber, apiKey, identifier, info)
    }

    override fun showInvoicePayment(invoiceNumber: String, apiKey: String, info: String) {
        getBaseActivity()?.showInvoicePayment(invoiceNumber, apiKey, info)
    }

    override fun showPaymentRequest(request: InvoiceRequest, result: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showPaymentRequest(request, result, setting)
    }

    override fun showResult(result: PaymentResult?) {
        getBaseActivity()?.showResult(result)
    }

    override fun showDone() {
        getBaseActivity()?.showDone()
    }

    override fun showDialogRes(resId: Int) {
        getBaseActivity()?.showDialogRes(resId)
    }

    override fun showLoading() {
        getBaseActivity()?.showLoading()
    }

    /**
     * Both error text and code go to the host as they are.
     */
    override fun showError(error: String, code: String) {
        getBaseActivity()?.showError(error, code)
    }

    override fun clearInputs() {
        getBaseActivity()?.clearInputs()
    }

    /**
     * Without a BaseActivity host the answer is false, so input counts as invalid rather than
     * valid.
     */
    override fun validateInput(text: String): Boolean = getBaseActivity()?.validateInput(text) ?: false

    override fun showPaymentResult(request: InquiryRequest, result: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showPaymentResult(request, result, setting)
    }

    override fun showTransferResult(request: TransferRequest, result: CreditWithdrawalResponse?) {
        getBaseActivity()?.showTransferResult(request, result)
    }

    override fun showTransferReceipt(request: TransferRequest, result: CreditWithdrawalResponse?) {
        getBaseActivity()?.showTransferReceipt(request, result)
    }

    override fun showBillDetails(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?) {
        getBaseActivity()?.showBillDetails(request, billInfo)
    }

    override fun showTransactionDetails(transaction: Transaction?) {
        getBaseActivity()?.showTransactionDetails(transaction)
    }

    override fun showTransactionLink(transaction: Transaction, linkResponse: LinkResponse?) {
        getBaseActivity()?.showTransactionLink(transaction, linkResponse)
    }

    override fun openDocument(identifier: String, url: String?) {
        getBaseActivity()?.openDocument(identifier, url)
    }

    override fun showBillPayment(request: BillPaymentRequest, billInfo: BillResponse.BillInfo?, result: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showBillPayment(request, billInfo, result, setting)
    }

    override fun showBillSummaryPayment(request: BillInfoPaymentRequest, billInfo: PaymentDetail?, result: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showBillSummaryPayment(request, billInfo, result, setting)
    }

    override fun showFlightPayment(request: FlightRequest, flightInfo: FlightInfo, result: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showFlightPayment(request, flightInfo, result, setting)
    }

    override fun showMobileTopUpPayment(request: MobileTopUpTransactionRequest, paymentUrlResponse: PaymentUrlResponse?, setting: UpdateSettings) {
        getBaseActivity()?.showMobileTopUpPayment(request, paymentUrlResponse, setting)
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        getBaseActivity()?.showMarkups(markups)
    }

    /**
     * The flag tells the host whether to come back to this activity after login.
     */
    override fun showMustLoginDialog(comebackToThisActivityAfterLogin: Boolean) {
        getBaseActivity()?.showMustLoginDialog(comebackToThisActivityAfterLogin)
    }

    override fun showCardSelection() {
        getBaseActivity()?.showCardSelection()
    }

    /**
     * Hides the host's progress indicator, so it affects whatever else the host shows.
     */
    override fun hideProgress() {
        getBaseActivity()?.hideProgress()
    }

    /**
     * Finishes the host activity, not just this fragment, so the whole screen closes.
     */
    override fun finish() {
        getBaseActivity()?.finish()
    }

    /**
     * Like the other forwards, does nothing while detached.
     */
    override fun showEmptyState() {
        getBaseActivity()?.showEmptyState()
    }
}
