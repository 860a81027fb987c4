/*
 * BillItemView wraps one ListItemView in a white vertical LinearLayout, and its setters pass
 * caller lambdas to that inner item. Whole-row taps go through the item's ordinary click listener,
 * while taps on the left icon go through a small adapter that implements
 * ListItemView.OnLeftIconClickListener.
 */
package ir.mimelin.android.ui.vitrin.bill.my_bills

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout

import app.util.setPaddingDp
import app.util.setSelectableBackground

import ir.mimelin.android.widget.ListItemView

class BillMyBillsFragment {
    class BillItemView(context: Context) : LinearLayout(context) {
        val listItem: ListItemView

        init {
            orientation = VERTICAL
            setPaddingDp(8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)
            listItem = ListItemView(context)
            addView(listItem, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        /**
         * Passing true enables clicks and adds the selectable background. Passing false only
         * disables clicks and leaves any background that was set earlier.
         */
        fun setIsClickable(bool: Boolean) {
            listItem.isClickable = bool
            if (bool)
                listItem.setSelectableBackground()
        }

        fun setOnItemClickListener(onClick: () -> Unit) {
            listItem.setOnClickListener { onClick() }
        }

        fun setOnRemoveClickListener(onClick: () -> Unit) {
            listItem.mLeftIconClickListener = RemoveClickListener(onClick)
        }

        /**
         * Adapts a plain Kotlin lambda to the listener interface that ListItemView keeps in
         * mLeftIconClickListener.
         */
        private class RemoveClickListener(
            private val onClickListener: () -> Unit
        ) : ListItemView.OnLeftIconClickListener {

            override fun onClick() {
                onClickListener()
            }

        }

    }

}
