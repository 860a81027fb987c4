/*
 * Shows label/value rows in a bottom sheet inflated from sheet_options, with an optional
 * fl_500toman checkbox frame and a search button. The constructor inflates the layout, creates the
 * dialog and wires the clicks. addItem, setTitle and setOnButtonClickListener only record data and
 * return the builder for chaining. show writes the rows into the views and opens the dialog
 * expanded. Pressing buttonSearch dismisses the dialog and passes the builder to the listener,
 * which can still read isChecked.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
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

class OptionSheetBuilder(val context: Context) {

    /**
     * Nulled by dismissDialog, so later dismissDialog calls do nothing.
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
        initViews()
    }

    /**
     * Adds a divider before the first row and one after every row, so n items give n+1 dividers;
     * three items add divider, row, divider, row, divider, row, divider. With no items, only the
     * title is set.
     */
    private fun populateItems() {
        rootView?.findViewById<TextView>(R.id.titleTextView)?.text = title
        items.forEachIndexed { i, item ->
            if (i == 0) addDivider()
            View.inflate(context, R.layout.item_bottom_sheet_passenger_trip_details, null).apply {
                findViewById<TextView>(R.id.titleTextView).text = item.title
                findViewById<TextView>(R.id.dataTextView).text = if (item.isSpannableTextView) item.spannableStringBuilder else item.data
                // Inside this apply block a bare context would be the row view's own context, so
                // the builder's context is named explicitly.
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this@OptionSheetBuilder.context.resources.getDimensionPixelSize(R.dimen.item_bottom_sheet_passenger_trip_details_height))
                // The separator colour alternates by index: rows 0 and 2 get white_2, and row 1
                // gets grey_700.
                findViewById<View>(R.id.separatorLine).setBackgroundColor(ResourceUtils.getColor(this@OptionSheetBuilder.context, if (i % 2 == 0) R.color.white_2 else R.color.grey_700))
                // The left icon view is only made visible for items that carry an icon; other rows
                // keep the layout's default.
                item.leftIcon?.let {
                    findViewById<View>(R.id.dataTextLeftImageView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.dataTextLeftImageView).setImageDrawable(
                        ResourceUtils.getDrawable(this@OptionSheetBuilder.context, it))
                }
            }.run {
                rootView?.findViewById<VerticalLinearLayout>(R.id.mainLinearRoot)?.addView(this)
                addDivider()
            }
        }
    }

    private fun initViews() {
        rootView = View.inflate(context, R.layout.sheet_options, null)
        rootView?.let {
            TextViewUtils.applyBackgroundColor(it, ResourceUtils.getColor(context, R.color.grey_300))
        }
        dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The dialog is closed before the listener runs; the listener receives this builder so it
        // can still query the checkbox.
        rootView?.findViewById<View?>(R.id.buttonSearch)?.setOnClickListener {
            dismissDialog()
            listener?.onClick(this)
        }
        rootView?.findViewById<FrameLayout?>(R.id.fl_500toman)?.setOnClickListener {
            // Clicking anywhere in the frame flips the checkbox, so an unchecked box becomes
            // checked and a checked one unchecked. If chk is absent, apply is skipped and nothing
            // changes.
            rootView?.findViewById<CheckBox?>(R.id.chk)?.apply {
                isChecked = !(rootView?.findViewById<CheckBox?>(R.id.chk)?.isChecked ?: false)
            }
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

    /**
     * Must follow the addItem and setTitle calls, since rows and title reach the views only here.
     */
    fun show() {
        populateItems()
        if (!isButtonVisible) {
            rootView?.findViewById<View>(R.id.buttonSubmit)?.visibility = View.GONE
        }
        if (!isButtonEnabled) {
            rootView?.findViewById<Button>(R.id.buttonSubmit)?.apply {
                text = String.format("%s %s", this@OptionSheetBuilder.context.getString(R.string.currency_persian), this@OptionSheetBuilder.context.getString(R.string.convert))
            }
        }
        rootView?.findViewById<View>(R.id.buttonSubmit)?.isEnabled = isButtonEnabled

        dialog?.setContentView(rootView!!)
        // The behaviour belongs to the container the dialog wraps rootView in, so it can only be
        // fetched after setContentView.
        behavior = BottomSheetBehavior.from<View>(rootView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.run { show() }
    }

    private fun addDivider() = rootView?.findViewById<VerticalLinearLayout?>(R.id.mainLinearRoot)?.addView(createDivider())

    private fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.divider))
            setBackgroundColor(ResourceUtils.getColor(context, R.color.background_saperator))
        }
    }

    /**
     * Returns the builder so it can be chained, unlike hideLayout, which returns nothing.
     */
    fun showLayout() = apply {
        rootView?.findViewById<FrameLayout>(R.id.fl_500toman)?.apply {
            visibility = View.VISIBLE
        }
    }

    fun hideLayout() {
        rootView?.findViewById<FrameLayout>(R.id.fl_500toman)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Reports false when the checkbox is missing.
     */
    fun isChecked() = rootView?.findViewById<CheckBox?>(R.id.chk)?.isChecked ?: false

    companion object

    interface OnButtonClickListener {
        fun onClick(bottomSheet: OptionSheetBuilder)
    }
}
