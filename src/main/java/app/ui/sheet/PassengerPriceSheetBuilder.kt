/*
 * Builds a bottom sheet of price details: a fixed title row followed by one row per passenger
 * item. Each row is either a price view or a shaded text note, depending on the item's view type.
 * The constructor creates the layout and dialog, addModels appends items, and show() rebuilds the
 * rows below the title before attaching the layout and expanding the sheet.
 */
package app.ui.sheet

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.flight.model.LayoutParamsFactory
import app.ui.passenger.PassengerItem
import views.TextViewUtils
import app.util.ResourceUtils
import app.util.setPaddingDp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerPriceView

class PassengerPriceSheetBuilder(val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private val models = ArrayList<PassengerItem>()
    private var contentLayout: LinearLayout? = null

    init {
        setupLayout()
    }

    fun show() {
        populateItems()
        dialog?.setContentView(contentLayout!!)

        // The layout has a parent only after setContentView, so BottomSheetBehavior is looked up
        // after that call.
        behavior = BottomSheetBehavior.from(contentLayout?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }

    private fun setupLayout() {
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            
            // Adds 24dp of bottom padding to the vertical layout, below the last row.
            setPaddingDp(0, 0, 0, 24)

            // عنوان
            addView(
                HSTextView(context, 2131296261, 16F, R.color.textColorPrimary).apply {
                    setText(R.string.price_details)
                },
                LayoutParamsFactory.linearLayoutParams(LayoutParamsFactory.matchParent(),
                    LayoutParamsFactory.wrapContent()).apply {
                    topMargin = ResourceUtils.dpToPx(16)
                    rightMargin = ResourceUtils.dpToPx(16)
                    bottomMargin = ResourceUtils.dpToPx(16)
                }
            )
        }

        // Paints the whole sheet's layout with the border color before the dialog is created.
        contentLayout?.let {
            TextViewUtils.setBackgroundColor(it, ResourceUtils.getColor(context, R.color.border_color))
        }
        // ایجاد dialog
        dialog = BottomSheetDialog(context, R.style.BalootySheetDialog)
    }

    // اضافه کردن چندین مدل
    fun addModels(models: ArrayList<PassengerItem>): PassengerPriceSheetBuilder {
        // Appends to the existing list rather than replacing it, so calling this twice shows both
        // batches of items.
        this.models.addAll(models)
        return this
    }

    private fun populateItems() {
        // Keeps child 0, the title, and removes the rest. For example, a childCount of 4 gives
        // removeViews(1, 3), leaving only the title.
        contentLayout?.let { if (it.childCount > 1) it.removeViews(1, it.childCount - 1) }
        models.forEach { item ->
            val view = when (item.viewType) {
                2 -> {
                    PassengerPriceView(context).apply {
                        setData(item.title.orEmpty(), item.count.orEmpty(), item.price.orEmpty())
                        setIconDrawableRes(item.iconRes)
                    }
                }
                3 -> {
                    HSTextView(context, 2131296261, 12.0F, R.color.textColorTertiary).apply {
                        setPaddingDp(16, 12, 16, 12)
                        text = item.text
                        setBackgroundColor(ResourceUtils.getColor(this@PassengerPriceSheetBuilder.context, R.color.backgroundSecondary))
                    }
                }
                else -> null
            }

            view?.let {
                // Rows go after the title with 8dp above each; every show() call rebuilds them.
                contentLayout?.addView(
                    it,
                    LayoutParamsFactory.linearLayoutParams(LayoutParamsFactory.matchParent(),
                        LayoutParamsFactory.wrapContent()).apply {
                        topMargin = ResourceUtils.dpToPx(8)
                    }
                )
            }
        }
    }

    companion object
}
