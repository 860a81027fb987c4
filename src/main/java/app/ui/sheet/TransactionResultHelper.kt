/*
 * Builds, fills and shows a bottom-sheet dialog that reports the result of one transaction, with a
 * title, status icon, error text, action rows and a list of data rows. Constructing the helper
 * inflates the layout, creates the dialog and wires the click listeners at once. Callers then
 * chain setters: some store flags, and others (hideRepeatRow, setHeaderColor, applyStyle,
 * setTransaction's pin icon) change views right away. They add rows with addItem or addItems and
 * finally call showExpanded or one of its aliases. showExpanded runs updateViews, expands the
 * sheet and logs analytics. Each action click dismisses the dialog and then notifies the
 * ButtonListener.
 */
package app.ui.sheet

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.analytics.FirebaseAnalytics

import app.payment.view.TransactionView
import app.ui.passenger.BottomSheetRowData
import app.util.FontUtils
import app.util.Logger
import app.util.ResourceUtils
import app.util.ViewExtensions
import app.util.loadDrawable
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment

import java.net.URL
import splitties.views.textColor

/**
 * callback receives the transaction after every pin toggle. Construction inflates views and builds
 * the dialog through init, so the context must be able to inflate layouts and theme a
 * BottomSheetDialog.
 */
class TransactionResultHelper(private val context: Context, private val callback: ((Transaction?) -> Unit)? = null) {
    /**
     * Set by initView and cleared by dismissDialog. showExpanded reaches it only through safe
     * calls, so after dismissDialog its dialog calls are skipped until initView runs again.
     */
    private var dialog: BottomSheetDialog? = null
    private var buttonListener: ButtonListener? = null
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var transaction: Transaction? = null
    private var errorText: String? = null
    private var title: String? = null
    private var titleColor: Int? = null
    /**
     * These flags are read only inside updateViews, so they take effect only when set before
     * showExpanded.
     */
    private var showActionRow = false
    private var showRepeatRow = true
    private var showAuthorizeRow = false
    private var showCopyRow = true
    private var hideActions = false
    private var hideDetails = false
    private var showStatusRow = false
    private var buttonVisible = false
    private var useRawTitle = false
    private var hideTitle = false
    private var iconRes: Int? = null
    /**
     * Used only by the pin toggle listener, which registers a redraw callback on this instance
     * each time the pin is turned on.
     */
    private var transactionsFragment: TransactionsFragment = TransactionsFragment.newInstance()
    /**
     * extras and analyticsMap are always written together by addExtra. trackPurchase sends the
     * bundle to Firebase Analytics and the map to Metrix.
     */
    private var extras = Bundle()
    private var analyticsMap = hashMapOf<String, String>()
    private var forWithdrawal = false
    private var profitToCredit = false
    /**
     * Rows are kept in insertion order, and each updateViews call renders every qualifying row
     * again.
     */
    private var dataList: ArrayList<BottomSheetRowData> = arrayListOf()
    /**
     * Every listener-taking alias below funnels here. A new listener replaces the old one rather
     * than adding to it.
     */
    fun setButtonListener(buttonListener: ButtonListener): TransactionResultHelper {
        Logger.logDebug("setButtonListener")
        this.buttonListener = buttonListener
        return this
    }

    /**
     * This icon is used only when no transaction is set; otherwise the transaction's status picks
     * the icon.
     */
    fun setIcon(@DrawableRes icon: Int): TransactionResultHelper {
        this.iconRes = icon
        return this
    }

    fun setTitle(title: String): TransactionResultHelper {
        this.title = title
        return this
    }

    /**
     * Applies only when no transaction is set. It then colours the title and also becomes a colour
     * filter on the status icon.
     */
    fun setTitleColor(@ColorRes titleColor: Int): TransactionResultHelper {
        this.titleColor = titleColor
        return this
    }

    /**
     * Shown in tvError by updateViews. It turns red for a failed transaction, but a later
     * forWithdrawal step recolours it silver, so a failed withdrawal ends up silver.
     */
    fun setError(error: String): TransactionResultHelper {
        this.errorText = error
        return this
    }

    /**
     * Returns Unit, so it cannot be chained. A repeated key overwrites the earlier value in both
     * the bundle and the map.
     */
    fun addExtra(key: String, value: String) {
        extras.putString(key, value)
        analyticsMap[key] = value
    }


    fun setTitleHidden(hidden: Boolean): TransactionResultHelper {
        this.hideTitle = hidden
        return this
    }

    fun setForWithdrawal(isForWithdrawal: Boolean): TransactionResultHelper {
        this.forWithdrawal = isForWithdrawal
        return this
    }

    fun setForProfitToCredit(isForProfitToCredit: Boolean): TransactionResultHelper {
        this.profitToCredit = isForProfitToCredit
        return this
    }

    fun setButtonVisible(show: Boolean): TransactionResultHelper {
        this.buttonVisible = show
        return this
    }

    fun setUseRawTitle(show: Boolean): TransactionResultHelper {
        this.useRawTitle = show
        return this
    }


    /**
     * Called from every showExpanded, so showing the sheet twice logs the event twice with
     * whatever addExtra has collected so far.
     */
    fun trackPurchase() {
        FirebaseAnalytics.getInstance(context).logEvent(
            "purchase",
            extras
        )
        ir.metrix.Metrix.newEvent(
            "",
            analyticsMap
        )
    }

    // Shows the flight details of the transaction
    fun bindTransaction(): TransactionResultHelper {
        // Only the first itinerary leg is read. An empty or missing legs list makes every value
        // below null, and the views then get null text.
        val airline = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.airline
        val imageUrl = airline?.logoUrl

        // Set visibility of views
        contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.VISIBLE
        contentView?.findViewById<View>(R.id.ll_share)?.visibility = View.VISIBLE
        // updateViews never sets tvResultTitle or ivStatus visible again, so hiding them here
        // holds after show. The sheet then leads with the flight card.
        contentView?.findViewById<View>(R.id.ivStatus)?.visibility = View.GONE
        contentView?.findViewById<TextView>(R.id.tvResultTitle)?.visibility = View.GONE
        contentView?.findViewById<ImageView>(R.id.ivLeft)?.visibility = View.VISIBLE
        contentView?.findViewById<TextView>(R.id.tvSubtitle)?.visibility = View.VISIBLE
        contentView?.findViewById<ConstraintLayout>(R.id.clFlightInfo)?.visibility = View.VISIBLE

        // Load and set the airline logo off the main thread; it shows at its own size once loaded
        contentView?.findViewById<AppCompatTextView>(R.id.mAppCompatTextView)?.let { airlineView ->
            context.loadDrawable(imageUrl) { airlineView.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null) }
        }

        // Set airline name
        val airlineName = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.airline?.name
        // A null airline name still gets the fixed prefix, followed by the text null, through
        // Kotlin string concatenation.
        contentView?.findViewById<AppCompatTextView>(R.id.mAppCompatTextView)?.text = "هواپیمایی " + airlineName

        // Set flight number
        val flightNumber = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.flightNumber
        contentView?.findViewById<AppCompatTextView>(R.id.textViewRightTop)?.text = flightNumber

        // Set origin city
        val originCity = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.origin?.city
        contentView?.findViewById<AppCompatTextView>(R.id.textViewLeftBottom)?.text = originCity

        // Set destination city
        val destinationCity = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.destination?.city
        contentView?.findViewById<AppCompatTextView>(R.id.textViewRightBottom)?.text = destinationCity

        // Set route text from origin and destination
        val routeOrigin = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.origin?.city
        val routeDestination = transaction?.details?.flight?.flightInfo?.itinerary?.legs?.firstOrNull()?.destination?.city
        // The two cities are joined with no separator, so "Tehran" and "Mashhad" give
        // "TehranMashhad". A null city appears as the text null.
        val combinedText = "$routeOrigin" + "$routeDestination"
        contentView?.findViewById<TextView>(R.id.tvSubtitle)?.text = combinedText

        return this
    }


    fun setupClickListeners() {
        // The toggle flips isPinned in place and, unlike the other rows, does not dismiss. With a
        // null transaction the assignment is skipped, the listener gets true from the fallback,
        // the callback gets null, and the else branch draws the disabled pin.
        contentView?.findViewById<View>(R.id.ll_toggle)?.setOnClickListener {
            transaction?.isPinned = !(transaction?.isPinned ?: false)
            buttonListener?.onStatusChanged(
                    transaction, transaction?.isPinned ?: true)
            callback?.invoke(transaction)
            if (transaction?.isPinned == true) {
                contentView?.findViewById<ImageView>(R.id.imageViewPin)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.pin_enable))
                // A fresh callback is registered on the helper's fragment at every pin-on click.
                transactionsFragment.setOnAlwaysTransaction {
                    contentView?.findViewById<ImageView>(R.id.imageViewPin)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.pin_enable))
                }
            } else {
                contentView?.findViewById<ImageView>(R.id.imageViewPin)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.pin_disable))
                // Only the unpinned branch recolours tv_toggle, so pinning again leaves the text
                // pink.
                contentView?.findViewById<TextView>(R.id.tv_toggle)?.setTextColor(ContextCompat.getColor(context, R.color.pink))
            }
        }

        // Each action below dismisses first, which also nulls dialog, and only then notifies the
        // listener. A listener that wants the sheet again needs initView to build a new dialog.
        contentView?.findViewById<View>(R.id.ll_repeat)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ll_repeat click")
            buttonListener?.onRepeat(transaction)
        }

        contentView?.findViewById<View>(R.id.ll_copy)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ll_copy click")
            buttonListener?.onCopy(transaction, dataList)
        }

        contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismissDialog()
            buttonListener?.onClose()
        }

        contentView?.findViewById<View>(R.id.ll_authorize)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ll_authorize click")
            buttonListener?.onAuthorize()
        }

        contentView?.findViewById<View>(R.id.ll_cancel)?.setOnClickListener {
            dismissDialog()
            buttonListener?.onCancel()
        }

        contentView?.findViewById<View>(R.id.ll_download)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ll_download click")
            buttonListener?.onDownload(transaction)
        }

        contentView?.findViewById<View>(R.id.ll_share)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ll_download click")
            buttonListener?.onShare(transaction)
        }

        contentView?.findViewById<View>(R.id.ivDelete)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: ivDelete click")
            // The listener receives the id, or an empty string when the transaction or its id is
            // null.
            buttonListener?.onDelete(transaction?.id.orEmpty())
        }

        contentView?.findViewById<View>(R.id.saveBillButton)?.setOnClickListener {
            dismissDialog()
            Logger.logDebug("transactionResultHelper: saveBillButton click")
            buttonListener?.onSaveBill(transaction)
        }

        // Taps on the empty area or on the buttons container close the sheet without notifying the
        // listener.
        contentView?.findViewById<View>(R.id.viewEmptyArea)?.setOnClickListener {
            dismissDialog()
        }

        contentView?.findViewById<View>(R.id.llButtons)?.setOnClickListener {
            dismissDialog()
        }
    }

    /** Puts the rows and actions shown back to the sheet's defaults. */
    fun setDefaults(): TransactionResultHelper {
        // Only these seven flags are reset. Title, icon, error, rows, withdrawal, profit and
        // buttonVisible settings stay as they were.
        showActionRow = false
        showRepeatRow = true
        showAuthorizeRow = false
        showCopyRow = true
        hideActions = false
        hideDetails = false
        showStatusRow = false
        return this
    }

    fun hideRepeatRow(): TransactionResultHelper {
        // This acts on the view immediately rather than through a flag. updateViews only ever
        // hides ll_repeat and never shows it, so the effect survives show.
        contentView?.findViewById<LinearLayout>(R.id.ll_repeat)?.visibility = View.GONE
        return this
    }

    fun setShowStatusRow(show: Boolean): TransactionResultHelper {
        this.showStatusRow = show
        return this
    }

    fun setShowActionRow(show: Boolean): TransactionResultHelper {
        this.showActionRow = show
        return this
    }

    fun setShowAuthorizeRow(show: Boolean): TransactionResultHelper {
        this.showAuthorizeRow = show
        return this
    }

    fun setShowRepeatRow(show: Boolean): TransactionResultHelper {
        this.showRepeatRow = show
        return this
    }

    fun setHideDetails(hide: Boolean): TransactionResultHelper {
        hideDetails = hide
        return this
    }

    fun setHideActions(hide: Boolean): TransactionResultHelper {
        this.hideActions = hide
        return this
    }

    fun applyStyle(): TransactionResultHelper {
        // The Paris style is applied to llIconContainer at once. Later updateViews calls do not
        // touch that container.
        com.airbnb.paris.Paris.style(contentView?.findViewById<LinearLayout>(R.id.llIconContainer))
                .apply(R.style.LightPinkColoredImageView)

        return this
    }

    fun setTransaction(transaction: Transaction?): TransactionResultHelper {
        this.transaction = transaction
        // The pin icon is drawn from isPinned right away. A null transaction, or a null isPinned,
        // shows the disabled pin.
        contentView?.findViewById<ImageView>(R.id.imageViewPin)?.setImageDrawable(if (transaction?.isPinned == true) ResourceUtils.getDrawable(context, R.drawable.pin_enable) else ResourceUtils.getDrawable(context, R.drawable.pin_disable))
        return this
    }

    /**
     * Going through addItem means the value-to-data fill and the analytics extras apply. addItems
     * skips both.
     */
    fun addRow(row: BottomSheetRowData): TransactionResultHelper = addItem(row)

    fun setCallback(buttonListener: ButtonListener): TransactionResultHelper = setButtonListener(buttonListener)

    fun attachTo(buttonListener: ButtonListener): TransactionResultHelper = setButtonListener(buttonListener)

    /**
     * show and showSheet are aliases, so any of the three entry points runs updateViews and
     * trackPurchase.
     */
    fun show() = showExpanded()

    fun showSheet() = showExpanded()

    fun setOnButtonClickListener(buttonListener: ButtonListener): TransactionResultHelper = setButtonListener(buttonListener)

    fun setActivity(buttonListener: ButtonListener): TransactionResultHelper = setButtonListener(buttonListener)

    fun showExpanded() {
        // View updates run first so the sheet has its final content before it is attached and
        // expanded.
        updateViews()

        // The non-null assertion holds because initView assigns contentView during construction.
        // setContentView places the view inside the sheet's own container.
        dialog?.setContentView(contentView!!)
        // The parent exists only after setContentView, so this must follow it. Setting
        // STATE_EXPANDED before show makes the sheet open fully expanded instead of at its peek
        // height.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()

        trackPurchase()
    }


    fun addSeparator() {

        // Each divider is appended at the end of llBottomDialog, after whatever rows are already
        // there.
        contentView?.findViewById<LinearLayout>(R.id.llBottomDialog)?.addView(createDivider())
    }

    fun createDivider(): ImageView {
        val divider = ImageView(context)
        // The divider uses LinearLayout params because it is added into the llBottomDialog
        // LinearLayout. It spans the full width at the dimen_0_5 height.
        val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dimen_0_5))
       divider.layoutParams = params
        divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.divider_grey))
        return divider
    }

    fun dismissDialog() {
        // Nulling the field is what stops later safe calls on the dialog. onDismissClick dismisses
        // without nulling it.
        this.dialog?.dismiss()
        this.dialog = null
    }

    fun getContext(): Context = this.context

    /**
     * setupClickListeners calls each method after dismissing the dialog. onStatusChanged is the
     * exception: the pin toggle fires it while the sheet stays open.
     */
    interface ButtonListener {
        fun onRepeat(transaction: Transaction?)
        fun onCopy(transaction: Transaction?, dataList: ArrayList<BottomSheetRowData>)
        fun onAuthorize()
        fun onDownload(transaction: Transaction?)
        fun onCancel()
        fun onShare(transaction: Transaction?)
        fun onStatusChanged(transaction: Transaction?, newStatus: Boolean)
        fun onDelete(id: String)
        fun onSaveBill(mTransaction: Transaction?)

        fun onClose()

    }

    fun initView() {
        // Inflating with a null root leaves the top-level layout params to setContentView.
        // Listeners are bound here to the views that exist at construction. Rows built later in
        // updateViews wire their own listeners.
        contentView = View.inflate(context, R.layout.transaction_result_base_layout, null)
        dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogRoundedEdge)
        setupClickListeners()
    }

    init {
        // Kotlin runs property initializers and init blocks in source order. Because this block
        // comes after the field initializers, contentView and dialog are not reset to null after
        // initView sets them.
        initView()
    }


    fun updateViews() {
        // Set title and its color
        contentView?.findViewById<TextView>(R.id.tvResultTitle)?.text = when {
            // A null transaction yields null, so the elvis chain falls back to the title from
            // setTitle and then to the default success message. A pending insurance transaction
            // with no insurance title yields an empty string, not null, so the fallback is not
            // used.
            transaction == null -> null
            useRawTitle -> transaction?.title
            transaction?.status?.isPending == true -> when {
                transaction?.type == "bill" -> context.getString(R.string.bill_payment)
                transaction?.type == "charity" -> context.getString(R.string.bill_payment)
                transaction?.type == "addCredit" -> context.getString(R.string.topup_history_text)
                transaction?.type == "moneyTransfer" -> context.getString(R.string.title_money_transfer_operation)
                transaction?.type == "withdrawal" -> context.getString(R.string.title_withdrawal_operation)
                transaction?.type == "insurance" -> transaction?.details?.insurance?.title ?: ""
                transaction?.type == "transfer" -> context.getString(R.string.transfer_balance)
                else -> context.getString(R.string.shaba_transfer)
            }
            // These branches are reached only for non-pending transactions without a raw title.
            // For example, a completed "withdrawal" gets success_withdraw, and an unlisted type
            // gets buy_success_message.
            transaction?.type == "transfer" -> context.getString(R.string.shabaTransfer_confirmed)
            transaction?.type == "addCredit" -> context.getString(R.string.new_buy_success_addCredit_message)
            transaction?.type == "addCredit" -> transaction?.details?.insurance?.title ?: ""
            transaction?.type == "withdrawal" -> context.getString(R.string.success_withdraw)
            else -> context.getString(R.string.buy_success_message)
        } ?: title ?: context.getString(R.string.buy_success_message)

        contentView?.findViewById<TextView>(R.id.tvResultTitle)?.let { titleView ->
            val statusColor = transaction?.let {
                when {
                    it.status?.isPending == true -> ResourceUtils.getColor(context, R.color.mauve)
                    transaction?.isFailed == true -> ResourceUtils.getColor(context, R.color.lightBlueGrey)
                    else -> ResourceUtils.getColor(context, R.color.silver)
                }
            }
            titleView.textColor = statusColor ?: ResourceUtils.getColor(context, titleColor
                    ?: R.color.darkIndigo)
        }

        // Set icon
        transaction?.let {
            when {
                // A pending status gets the exclamation icon with no click listener. The failed
                // and success icons below dismiss the sheet when tapped.
                it.status?.isPending == true -> {
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.let { statusIcon ->
                        statusIcon.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_exclamation_24))
                    }
                }
                transaction?.isFailed == true -> {
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_fail))
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.setColorFilter(ResourceUtils.getColor(context, R.color.lightBlueGrey))
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.setOnClickListener {
                        onStatusClick(it)
                    }
                }
                else -> {
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_success))
                    contentView?.findViewById<ImageView>(R.id.ivStatus)?.setOnClickListener {
                        onStatusClick(it)
                    }
                }
            }
        } ?: run {
            // This runs when no transaction is set. The icon falls back to iconRes or the default
            // and is tinted grey, then recoloured by titleColor when one was given.
            contentView?.findViewById<ImageView>(R.id.ivStatus)?.run {
                setImageDrawable(ResourceUtils.getDrawable(context, iconRes ?: R.drawable.ic_success_default))
                ViewExtensions.setTint(this, R.color.battleshipGrey)
            }
            titleColor?.run {
                contentView?.findViewById<ImageView>(R.id.ivStatus)?.setColorFilter(ResourceUtils.getColor(context, this))
            }
        }


        // Set error
        errorText?.let {
            // tvError becomes visible only when an error was set. Otherwise it keeps its
            // visibility from the layout.
            contentView?.findViewById<TextView>(R.id.tvError)?.visibility = View.VISIBLE
            contentView?.findViewById<TextView>(R.id.tvError)?.text = it
            if (transaction?.isFailed == true)
                contentView?.findViewById<TextView>(R.id.tvError)?.setTextColor(ResourceUtils.getColor(context, R.color.red))
        }

        // hide title
        if (hideTitle)
            contentView?.findViewById<TextView>(R.id.tvResultTitle)?.visibility = View.GONE

        // pin toggle row
        if (showRepeatRow)
            // showRepeatRow controls the pin toggle row ll_toggle, not ll_repeat. The blocks that
            // follow run in order and can override it.
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.VISIBLE
        else
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE

        // hide Details
        if (hideDetails) {
            // Later blocks override earlier ones. With both hideDetails and hideActions set,
            // ll_copy ends visible and ivClose ends gone.
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ivClose)?.visibility = View.VISIBLE
        }

        // hide actions, show copy and save bill
        if (hideActions) {
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.VISIBLE
            contentView?.findViewById<View>(R.id.ivClose)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.saveBillButton)?.visibility = View.VISIBLE
        }

        // show authorize row
        if (showStatusRow) {
            // This block reveals ll_authorize and hides the pin, repeat and copy rows.
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_authorize)?.visibility = View.VISIBLE

        }

        // show cancel row
        if (showAuthorizeRow) {
            // This block reveals ll_cancel. A downloadable transaction later hides ll_cancel
            // again.
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_cancel)?.visibility = View.VISIBLE
        }

        // hide delete btn
        if (!buttonVisible) {
            // INVISIBLE keeps the delete button's space in the layout. profitToCredit below turns
            // it fully GONE.
            contentView?.findViewById<View>(R.id.ivDelete)?.visibility = View.INVISIBLE
        }

        // only download row
        if (transaction?.isDownloadable == true) {
            // A downloadable transaction overrides the earlier row choices and leaves the download
            // row as the only action among these.
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_cancel)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_download)?.visibility = View.VISIBLE
        }

        if (showActionRow) {
            contentView?.findViewById<View>(R.id.llHeaderRow)?.let { ViewExtensions.hide(it) }
            contentView?.findViewById<View>(R.id.viewEmptyArea)?.let { ViewExtensions.show(it) }
        }

        // llIdentity follows forWithdrawal here, and the block below sets it visible again when
        // the flag is on.
        contentView?.findViewById<View>(R.id.llIdentity)?.let { ViewExtensions.setVisible(it, forWithdrawal) }

        if (forWithdrawal) {
            // Withdrawal mode hides the title and every action row, including authorize and the
            // copy footer, and keeps only the identity section. Its buttons are wired here because
            // setupClickListeners does not bind them.
            contentView?.findViewById<TextView>(R.id.tvResultTitle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_toggle)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_repeat)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_copy)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_cancel)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_download)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ivClose)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.flFooterCopyActions)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.ll_authorize)?.visibility = View.GONE
            contentView?.findViewById<View>(R.id.llIdentity)?.visibility = View.VISIBLE
            contentView?.findViewById<View>(R.id.btnIdentityVerification)?.setOnClickListener {
                onIdentityClick()
            }
            contentView?.findViewById<View>(R.id.btnDismiss)?.setOnClickListener {
                // onDismissClick dismisses without nulling dialog, unlike the other actions.
                onDismissClick()
            }
            contentView?.findViewById<TextView>(R.id.tvError)?.setTextColor(ResourceUtils.getColor(context, R.color.silver))
        }
        if (profitToCredit) {
            // Profit-to-credit mode hides the copy footer and the delete button and shows
            // llButtons. A tap on llButtons dismisses the sheet.
            contentView?.findViewById<FrameLayout>(R.id.flFooterCopyActions)?.visibility = View.GONE
            contentView?.findViewById<Button>(R.id.ivDelete)?.visibility = View.GONE
            contentView?.findViewById<LinearLayout>(R.id.llButtons)?.visibility = View.VISIBLE
        }

        // A row is rendered only when it has data or is spannable. For rows [empty, "A", "B"],
        // index 0 is skipped, so no top separator is added. "A" gets greyLight2 (index 1), "B"
        // gets white, and each is followed by a separator.
        dataList.forEachIndexed { index, purchaseDataModel ->
            if (!purchaseDataModel.data.isNullOrEmpty() || purchaseDataModel.isSpannableTextView) {
                if (index == 0) addSeparator()
                val bottomSheetRow = View.inflate(getContext(), R.layout.bottom_sheet_row, null)
                bottomSheetRow.findViewById<TextView>(R.id.textViewTitle).text = purchaseDataModel.title
                bottomSheetRow.findViewById<TextView>(R.id.tvData).text = if (purchaseDataModel.isSpannableTextView)
                    purchaseDataModel.spannableStringBuilder else purchaseDataModel.data
                bottomSheetRow.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_row_height))
                // The stripe colour comes from the list index, not from the shown position, so
                // skipped rows can leave two neighbours with the same colour.
                bottomSheetRow.findViewById<View>(R.id.viewLineStrip).setBackgroundColor(ResourceUtils.getColor(getContext(), if (index % 2 == 0) R.color.white else R.color.greyLight2))
                purchaseDataModel.leftIcon?.run {
                    bottomSheetRow.findViewById<View>(R.id.ivStatus).visibility = View.VISIBLE
                    bottomSheetRow.findViewById<ImageView>(R.id.ivStatus).setImageDrawable(ResourceUtils.getDrawable(getContext(), this))
                }
                purchaseDataModel.iconUrl?.run {
                    // The URL image loads asynchronously into this row's ivStatus, using a new
                    // Coil ImageLoader for each row. The colour filter is cleared first so the
                    // image shows its own colours.
                    bottomSheetRow.findViewById<View>(R.id.ivStatus).visibility = View.VISIBLE
                    bottomSheetRow.findViewById<ImageView>(R.id.ivStatus).clearColorFilter()
                    val statusImage = bottomSheetRow.findViewById<ImageView>(R.id.ivStatus)
                    // Load the icon from its url into the row's image
                    val imageLoader = coil.ImageLoader(statusImage.context)
                    imageLoader.enqueue(coil.request.ImageRequest.Builder(statusImage.context).data(this).target(statusImage).build())
                }
                purchaseDataModel.dataFont?.run {
                    bottomSheetRow.findViewById<TextView>(R.id.tvData).typeface = FontUtils.getTypeface(getContext(), this)
                }

                // Copyable rows get selectable blue text and a copy icon, and the icon passes the
                // row to onPurchaseDataClick.
                if (purchaseDataModel.isCopyable) {
                    (bottomSheetRow.findViewById<View>(R.id.tvData) as TextView).setTextIsSelectable(true)
                    bottomSheetRow.findViewById<TextView>(R.id.tvData).setTextColor(ResourceUtils.getColor(getContext(), R.color.blueberry))
                    bottomSheetRow.findViewById<ImageView>(R.id.ivCopyPurchaseData).visibility = View.VISIBLE
                    bottomSheetRow.findViewById<ImageView>(R.id.ivCopyPurchaseData).setOnClickListener {
                        onPurchaseDataClick(purchaseDataModel)
                    }
                }

                if (purchaseDataModel.canSelectData) {
                    (bottomSheetRow.findViewById<View>(R.id.tvData) as TextView).setTextIsSelectable(true)
                }

                // Rows are appended after the existing content. Each updateViews call appends the
                // whole list again plus separators.
                contentView?.findViewById<LinearLayout>(R.id.llBottomDialog)?.addView(bottomSheetRow)

                addSeparator()
            }
        }
    }


    fun addItem(purchaseDataModel: BottomSheetRowData): TransactionResultHelper {
        // When data is null it is filled from value, so a value of 1500 becomes "1500". This lets
        // the row pass the non-empty check in updateViews.
        if (purchaseDataModel.data == null) purchaseDataModel.data = purchaseDataModel.value?.toString()
        dataList.add(purchaseDataModel)
        // Add data to analytics map
        val title = purchaseDataModel.title
        if (title != null) {
            val data = purchaseDataModel.data
            if (data != null) {
                // Analytics extras are keyed by row title, so rows sharing a title overwrite one
                // another's entries.
                addExtra(title, data.toString())
            }
            val spannableData = purchaseDataModel.spannableStringBuilder
            if (spannableData != null) {
                // When a row has both data and spannable text, the spannable string overwrites the
                // data entry under the same key.
                addExtra(title, spannableData.toString())
            }
        }
        return this
    }

    fun addItems(purchaseDataModels: ArrayList<BottomSheetRowData>): TransactionResultHelper {
        // Rows are appended as given, without the value-to-data fill or analytics. A row with only
        // a value and no data is then skipped when rendered.
        dataList.addAll(purchaseDataModels)
        return this
    }

    fun setHeaderColor(@ColorRes colorRes: Int): TransactionResultHelper {
        // The header background is set at once. updateViews later hides llHeaderRow entirely when
        // showActionRow is set.
        contentView?.findViewById<View>(R.id.llHeaderRow)?.setBackgroundColor(ContextCompat.getColor(context, colorRes))
        return this
    }

    private fun onIdentityClick() {
        // The identity screen is started straight from the helper's context.
        context.startActivity(Intent(context, IdentityVerificationActivity::class.java))
    }

    private fun onDismissClick() {
        dialog?.dismiss()
    }

    private fun onPurchaseDataClick(purchaseDataModel: BottomSheetRowData) {
        context.run {
            // The action happens only when the context is a TransactionView. That view receives
            // the row's data as a string, then a copy toast is shown; any other context does
            // nothing.
            if (this is TransactionView) {
                validateInput(purchaseDataModel.data!!.toString())
                Toast.makeText(context, R.string.copy_to_clipboard, Toast.LENGTH_LONG).show()
            }
        }
    }

    fun loadDrawable(bitmapUrl: String?): Drawable? {
        // The stream is read on the calling thread. Any exception, including a null or malformed
        // URL or a network failure, is caught and gives null.
        return try {
            val url = URL(bitmapUrl)
            BitmapDrawable(BitmapFactory.decodeStream(url.openConnection().getInputStream()))
        } catch (e: Exception) {
            null
        }
    }


    private fun onStatusClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Tapping the failed or success status icon closes the sheet and clears the dialog. The
        // view argument is ignored.
        dismissDialog()
    }


}
