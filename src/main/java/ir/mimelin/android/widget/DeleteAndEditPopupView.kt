/*
 * Builds a small white popup list with a delete item, an edit item, both or neither, chosen once
 * by the constructor flags. The list is built at construction, but each item reads its listener
 * only when tapped, so the chained setters may run before or after that. show wraps the list in a
 * new PopupWindow, keeps it in popupWindow and drops it under the anchor. Item taps then hand that
 * window to the listener, which can dismiss it.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ir.mimelin.android.R

/**
 * A small popup beside a row's more button with a delete and/or an edit choice. Each listener gets
 * the popup, so it can dismiss it.
 */
class DeleteAndEditPopupView(
    private val context: Context,
    showDeleteIcon: Boolean,
    showEditIcon: Boolean
) {
    /**
     * Null until show runs, so a listener only receives a window once the popup has been shown.
     */
    private var popupWindow: PopupWindow? = null
    private var onDeleteClickListener: ((PopupWindow?) -> Unit)? = null
    private var onEditClickListener: ((PopupWindow?) -> Unit)? = null

    /**
     * Items are added delete first, then edit, so with both flags set the delete item is always on
     * top.
     */
    private val content = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        // The lambda reads onDeleteClickListener when tapped, so a listener set later is still
        // used; with none set, a tap does nothing.
        if (showDeleteIcon) addView(createItem(R.string.delete, R.drawable.ic_delete) {
            onDeleteClickListener?.invoke(popupWindow)
        })
        if (showEditIcon) addView(createItem(R.string.edit, R.drawable.ic_edit) {
            onEditClickListener?.invoke(popupWindow)
        })
    }

    /**
     * The padding is 12 dp converted to pixels and used both around the text and between the icon
     * and the text; at density 2.0 that is 24 px.
     */
    private fun createItem(title: Int, icon: Int, onClick: () -> Unit): View =
        TextView(context).apply {
            setText(title)
            gravity = Gravity.CENTER_VERTICAL
            val padding = (12 * context.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            setOnClickListener { onClick() }
        }

    /**
     * Returns this, so the two setters can be chained.
     */
    fun setOnDeleteClickListener(listener: (PopupWindow?) -> Unit): DeleteAndEditPopupView {
        onDeleteClickListener = listener
        return this
    }

    fun setOnEditClickListener(listener: (PopupWindow?) -> Unit): DeleteAndEditPopupView {
        onEditClickListener = listener
        return this
    }

    fun show(anchor: View) {
        // The fourth argument makes the window focusable, so it takes key and touch focus while
        // open.
        popupWindow = PopupWindow(
            content,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            // A background drawable is set together with isOutsideTouchable, so a tap outside the
            // popup dismisses it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            showAsDropDown(anchor)
        }
    }
}
