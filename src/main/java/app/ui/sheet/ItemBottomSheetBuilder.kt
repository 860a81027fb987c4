/*
 * Shows a bottom sheet listing action items, each row with a title, title color, icon and optional
 * icon tint. Tapping a row dismisses the sheet and passes that item's id to the listener. Callers
 * add items and a listener in a chain, then call show(), which adds the rows to the container,
 * sets the content view and expands the sheet.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.passenger.ActionItem
import views.TextViewUtils
import app.util.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

class ItemBottomSheetBuilder(val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private val models = ArrayList<ActionItem>()
    private var behavior: BottomSheetBehavior<*>? = null
    private var listener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClicked(id: Int)
    }

    init {
        setupDialog()
    }

    private fun setupDialog() {
        contentView = View.inflate(context, R.layout.dialog_item_sheet, null)
        contentView?.let {
            TextViewUtils.setBackgroundColor(
                it, ResourceUtils.getColor(context, R.color.border_color)
            )
        }
        dialog = BottomSheetDialog(context, R.style.BalootySheetDialog)
    }

    fun addModel(actionItem: ActionItem): ItemBottomSheetBuilder {
        this.models.add(actionItem)
        return this
    }

    fun setOnItemClickListener(listener: OnItemClickListener): ItemBottomSheetBuilder {
        this.listener = listener
        return this
    }

    fun dismiss() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun populateItems() {
        models.forEach { item ->
            val childView = View.inflate(
                context, R.layout.item_list_bottom_sheet, null
            )
            childView.findViewById<TextView>(R.id.tvTitle)?.apply {
                setText(item.title)
                setTextColor(ResourceUtils.getColor(this@ItemBottomSheetBuilder.context, item.titleColor))
            }
            childView.findViewById<ImageView>(R.id.imgIcon)?.apply {
                setImageDrawable(ResourceUtils.getDrawable(this@ItemBottomSheetBuilder.context, item.icon))
                // A tint of 0 leaves the icon without a color filter.
                if (item.iconTint != 0) {
                    setColorFilter(ResourceUtils.getColor(this@ItemBottomSheetBuilder.context, item.iconTint))
                }
            }
            childView.setOnClickListener {
                // Dismissing first also sets the dialog reference to null, so calling show() again
                // on this builder displays nothing.
                dismiss()
                listener?.onItemClicked(item.id)
            }
            this@ItemBottomSheetBuilder.contentView?.findViewById<LinearLayout>(R.id.container)
                ?.addView(childView)
        }
    }

    fun show() {
        populateItems()
        dialog?.setContentView(contentView!!)
        // BottomSheetBehavior is taken from the content's parent, which exists only after
        // setContentView on the line above.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }

    companion object
}
