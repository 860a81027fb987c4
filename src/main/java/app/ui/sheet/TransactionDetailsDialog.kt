/*
 * Builds a transaction confirmation dialog from dialog_transaction_details, inflated and wired at
 * construction. Callers chain setListener, setTransaction and addItems, then call show. show turns
 * the collected rows into striped views inside the options container and hands the root view to
 * DialogFactory. The confirm view dismisses the dialog and passes the stored transaction to
 * onConfirm. The details view reports the detailsIcon view and the transaction's
 * persianDescription, and it leaves the dialog open.
 */
package app.ui.sheet

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.passenger.BottomSheetRowData
import app.util.DialogFactory
import app.util.FontUtils
import app.util.getColorCompat
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction

class TransactionDetailsDialog(private val context: Context) {
    private lateinit var view: View
    private var listener: OnActionListener? = null
    private var transaction: Transaction? = null
    private var dialog: Dialog? = null
    /**
     * Rows that show renders. addItems appends to this list, so entries accumulate across calls.
     */
    var items: ArrayList<BottomSheetRowData> = arrayListOf()

    init {
        inflateView()
    }

    private fun onConfirmClick(view: View) {
        this.dismiss()
        listener?.onConfirm(transaction)
    }

    private fun onDetailsClick(view: View) {
        // this.view is needed because the parameter named view is the clicked view and shadows the
        // field; the icon has to be found in the dialog's root.
        listener?.onDetailsRequested(this.view.findViewById(R.id.detailsIcon), transaction?.persianDescription)
    }

    fun addDivider() {
        view.findViewById<LinearLayout>(R.id.options)?.addView(createDivider())
    }

    private fun inflateView() {
        view = View.inflate(context, R.layout.dialog_transaction_details, null)
        bindClickListeners()
    }

    fun setListener(onButtonClick: OnActionListener): TransactionDetailsDialog {
        listener = onButtonClick
        return this
    }

    private fun getContext(): Context {
        return context
    }

    private fun bindClickListeners() {
        view.findViewById<View>(R.id.confirm)?.setOnClickListener(::onConfirmClick)
        view.findViewById<View>(R.id.details)?.setOnClickListener(::onDetailsClick)
    }

    fun setTransaction(transaction: Transaction?): TransactionDetailsDialog {
        this.transaction = transaction
        return this
    }

    private fun populateItems() {
        // A row is kept only if it has data or is spannable. A divider goes above the first row
        // only when index 0 is kept, and one goes after each kept row. The stripe colour follows
        // the list index, not the count of kept rows. Example: rows A (data), B (empty), C (data)
        // give divider, A, divider, C, divider, and both A (index 0) and C (index 2) get
        // colorPrimaryDark5.
        items.forEachIndexed { index, row ->
            if (!row.data.isNullOrEmpty() || row.isSpannableTextView) {
                if (index == 0) addDivider()
                val view = View.inflate(getContext(), R.layout.item_bottom_sheet_row, null)
                view.findViewById<TextView>(R.id.title).text = row.title
                view.findViewById<TextView>(R.id.data).text = if (row.isSpannableTextView) row.spannableStringBuilder else row.data
                // The fixed height from confirm_transaction_item_height makes every row the same
                // height, whatever its text length.
                view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getContext().resources.getDimensionPixelSize(R.dimen.confirm_transaction_item_height))
                view.findViewById<View>(R.id.background).setBackgroundColor(getContext().getColorCompat(
                    if (index % 2 == 0) R.color.colorPrimaryDark5
                    else R.color.colorPrimaryDark3
                ))
                // When dataFont is null, the data text keeps the typeface from the row layout.
                row.dataFont?.let { view.findViewById<TextView>(R.id.data).typeface = FontUtils.getTypeface(getContext(), it) }
                this.view.findViewById<LinearLayout?>(R.id.options)?.addView(view)
                addDivider()
            }
        }
    }

    fun addItems(model: ArrayList<BottomSheetRowData>): TransactionDetailsDialog {
        this.items.addAll(model)
        return this
    }

    fun show() {
        // Rows are built only here, so addItems must be called before show.
        populateItems()
        dialog = DialogFactory.showDialog(context, view)
    }

    fun dismiss() {
        if (dialog != null && dialog != null) {
            this.dialog!!.dismiss()
        }
    }

    /**
     * A new view is made on each call because a view can have only one parent. The divider spans
     * the full width, with its height from R.dimen.divider.
     */
    fun createDivider(): ImageView {
        val divider = ImageView(context)
        divider.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.divider)
        )
        divider.setBackgroundColor(context.getColorCompat(R.color.colorDivider))
        return divider
    }

    interface OnActionListener {
        fun onConfirm(transaction: Transaction?)

        fun onDetailsRequested(view: View?, persianDescription: String?)
    }
}
