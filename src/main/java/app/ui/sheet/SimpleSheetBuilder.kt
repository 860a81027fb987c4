/*
 * Shows label/value rows in a bottom sheet inflated from sheet_options, like OptionSheetBuilder
 * but without row icons or the checkbox frame, and with a listener that takes no arguments.
 * Construction inflates the layout, creates the dialog and binds the search button. The chaining
 * setters only store data until show writes the title and rows into the views and opens the dialog
 * expanded.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.passenger.BottomSheetRowData
import views.TextViewUtils
import app.util.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout

class SimpleSheetBuilder(val context: Context) {

    /**
     * Cleared by dismissDialog, so repeated dismissDialog calls do nothing.
     */
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null
    private var listener: OnButtonClickListener? = null
    private val items = ArrayList<BottomSheetRowData>()
    private var title: String? = ""
    private var isButtonVisible = true
    private var isButtonEnabled = true

    init {
        setupViews()
    }

    private fun populateItems() {
        rootView?.findViewById<TextView>(R.id.titleTextView)?.text = title
        // Dividers frame every row, one before the first and one after each, giving 2n+1 children
        // for n items. Even indices use the white_2 separator, odd ones grey_700.
        items.forEachIndexed { i, item ->
            if (i == 0) addDivider()
            View.inflate(context, R.layout.item_bottom_sheet_passenger_trip_details, null).apply {
                findViewById<TextView>(R.id.titleTextView).text = item.title
                findViewById<TextView>(R.id.dataTextView).text = if (item.isSpannableTextView) item.spannableStringBuilder else item.data
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this@SimpleSheetBuilder.context.resources.getDimensionPixelSize(R.dimen.item_bottom_sheet_passenger_trip_details_height))
                findViewById<View>(R.id.separatorLine).setBackgroundColor(ResourceUtils.getColor(this@SimpleSheetBuilder.context, if (i % 2 == 0) R.color.white_2 else R.color.grey_700))
            }.run {
                // Inside run the receiver is the row View, which has its own rootView property, so
                // the builder's field is named explicitly to reach mainLinearRoot.
                this@SimpleSheetBuilder.rootView?.findViewById<VerticalLinearLayout?>(R.id.mainLinearRoot)?.addView(this)
                addDivider()
            }
        }
    }

    private fun setupViews() {
        rootView = View.inflate(context, R.layout.sheet_options, null)
        rootView?.let {
            TextViewUtils.applyBackgroundColor(it, ResourceUtils.getColor(context, R.color.grey_300))
        }
        dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Closes the dialog first, then notifies the listener; if no listener was set, only the
        // dismissal happens.
        rootView?.findViewById<View?>(R.id.buttonSearch)?.setOnClickListener {
            dismissDialog()
            listener?.onClick()
        }
    }

    fun dismissDialog() {
        dialog?.run {
            dismiss()
            dialog = null
        }
    }

    fun addItem(model: BottomSheetRowData) = apply { items.add(model) }
    fun setTitle(title: String?) = apply { this.title = title }
    fun setOnButtonClickListener(onButtonClick: OnButtonClickListener) = apply { listener = onButtonClick }

    fun show() {
        populateItems()
        if (!isButtonVisible) rootView?.findViewById<View>(R.id.buttonSubmit)?.visibility = View.GONE
        if (!isButtonEnabled) {
            rootView?.findViewById<Button>(R.id.buttonSubmit)?.apply {
                text = String.format("%s %s", this@SimpleSheetBuilder.context.getString(R.string.currency_persian), this@SimpleSheetBuilder.context.getString(R.string.convert))
            }
        }
        rootView?.findViewById<View>(R.id.buttonSubmit)?.isEnabled = isButtonEnabled

        // rootView is assigned in setupViews and never reset here, so the assertion holds.
        // setContentView must come before BottomSheetBehavior.from, which reads the behaviour from
        // the container rootView is placed in.
        dialog?.setContentView(rootView!!)
        behavior = BottomSheetBehavior.from<View>(rootView?.parent as View)
        // Expanded so the whole list is visible when the sheet opens, rather than a peek height.
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.run { show() }
    }

    /**
     * Does nothing when mainLinearRoot is not found.
     */
    private fun addDivider() = rootView?.findViewById<VerticalLinearLayout?>(R.id.mainLinearRoot)?.addView(createDivider())

    private fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.divider))
            setBackgroundColor(ResourceUtils.getColor(context, R.color.background_saperator))
        }
    }

    companion object

    interface OnButtonClickListener {
        fun onClick()
    }
}
