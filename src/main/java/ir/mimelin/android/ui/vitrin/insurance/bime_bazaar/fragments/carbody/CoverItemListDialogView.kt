/*
 * Builds a single-choice dialog body in code: a title, a subtitle, a divider, a radio group filled
 * from ValueName items, and a confirm/cancel button row. populateItems copies the given list, adds
 * one RadioButton per item with the item itself as its tag, and checks the button that matches the
 * first item already flagged isSelected. Checking a button moves the isSelected flag onto that
 * button's item, so the ValueName objects hold the selection. Confirm reports the first flagged
 * item through onConfirmClick and cancel reports null, so a null argument means either a cancel or
 * a confirm with nothing flagged.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.ValueName
import ir.mimelin.android.widget.DividerView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import app.flight.model.LayoutParamsFactory
import org.jetbrains.anko.dimen
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent
import app.util.FontUtils
import app.util.dp
import app.util.toPx

@SuppressLint("ViewConstructor")
class CoverItemListDialogView(context: Context, private val onConfirmClick: (ValueName?) -> Unit) :
    LinearLayout(context) {
    /**
     * Holds the same ValueName instances that were passed to populateItems; their isSelected flags
     * are the only selection state this view keeps.
     */
    private val items = arrayListOf<ValueName>()

    val tvTitle: HSTextView
    val tvSubTitle: HSTextView
    private val radioGroup: RadioGroup
    private val btnConfirm: HSButton
    private val btnCancel: HSButton

    init {
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        orientation = VERTICAL

        tvTitle = HSTextView(context, 2131296261, 16f, 2131099782).apply {
            text = "نوسانات ارزش"
        }
        addView(
            tvTitle,
            LayoutParamsFactory.linearParams(LayoutParamsFactory.defaultSize(), LayoutParamsFactory.defaultSize(), 16f, 16f, 16f)
        )

        tvSubTitle = HSTextView(context, 2131296264, 14f, 2131099805).apply {
            text = "افزایش میزان خسارت پرداختی توسط شرکت بیمه در صورت افزایش قیمت روز خودرو"
        }
        addView(
            tvSubTitle,
            LayoutParamsFactory.linearParams(LayoutParamsFactory.defaultSize(), LayoutParamsFactory.defaultSize(), 16f, 8f, 16f)
        )

        addView(DividerView(context), LayoutParamsFactory.linearParams(matchParent, 0.2f.toPx(), top = 16f))

        radioGroup = RadioGroup(context)
        addView(radioGroup, LayoutParamsFactory.linearParams(matchParent, wrapContent, top = 16f))

        btnConfirm = HSButton(context, 2130969108, 2131951962)
        btnCancel = HSButton(context, 2130969832, 2131951831).apply {
            textColorResource = 2131099804
        }

        addView(LinearLayout(context).apply {
            // The button row overrides the column's right-to-left direction, so confirm is placed
            // first on the left and cancel follows it.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            addView(btnConfirm, LayoutParamsFactory.linearSizeParams(wrapContent, dimen(2131165282)))
            addView(btnCancel, LayoutParamsFactory.linearGravityParams(wrapContent, dimen(2131165282), start = 16))
        }, LayoutParamsFactory.marginParams(matchParent, wrapContent, 16f, 16f, 16f, 16f))

        // Moves the selected flag to the item of the checked radio button
        radioGroup.onCheckedChange { _, checkedId ->
            if (checkedId != -1) {
                // A checkedId of -1 means the group was cleared, and then the flags are left
                // untouched; otherwise the first flagged item is unflagged before the new one is
                // flagged.
                items.firstOrNull { it.isSelected }?.apply { isSelected = false }
                // The tag was set in populateItems to the item object itself, so flagging it here
                // changes the same object that onConfirm later finds in items.
                radioGroup.findViewById<RadioButton>(checkedId).tag.apply {
                    (this as ValueName).isSelected = true
                }
            }
        }

        btnConfirm.setOnClickListener(::onConfirm)

        btnCancel.setOnClickListener(::onCancel)

    }

    private fun onConfirm(v: View) {
        // Passes null when no item is flagged, which the callback receives exactly as it would a
        // cancel.
        onConfirmClick(items.firstOrNull { it.isSelected })
    }

    private fun onCancel(v: View) {
        onConfirmClick(null)
    }

    /**
     * Buttons are appended to the radio group after the list is replaced, one per item, in list
     * order.
     */
    fun populateItems(list: List<ValueName>) {
        items.clear()
        items.addAll(list)

        for ((_, item) in items.withIndex()) {
            radioGroup.addView(
                RadioButton(context).apply {
                    // A generated id lets the group report the checked button, and the change
                    // listener uses that id to find the button and its tag.
                    id = View.generateViewId()
                    typeface = FontUtils.defaultTypeface(context)
                    setPadding(4.dp, 4.dp, 4.dp, 4.dp)
                    text = item.name
                    tag = item
                }
            )
        }

        // Restores a preselection by matching on value rather than identity: the first flagged
        // item checks the first button whose tagged item has an equal value, and nothing is
        // checked if no item is flagged.
        items.firstOrNull { it.isSelected }?.let { item ->
            radioGroup.children.firstOrNull { (it.tag as ValueName).value == item.value }?.let {
                radioGroup.check(it.id)
            }
        }
    }

}
