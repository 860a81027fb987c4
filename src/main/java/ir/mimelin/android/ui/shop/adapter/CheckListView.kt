/*
 * Builds in code a vertical block with a right-aligned title over a RecyclerView, each full width
 * and as tall as its content. Both views are public and left unconfigured, so the caller sets the
 * title text and gives the list its layout manager and adapter.
 */
package ir.mimelin.android.ui.shop.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.widget.HSTextView
import layout.LayoutHelper

class CheckListView(context: Context) : LinearLayout(context) {

    val tvTitle: HSTextView
    val rv: RecyclerView

    init {

        orientation = VERTICAL
        tvTitle = HSTextView(
                context,
                2131296263,
                color = 2131099782
        ).apply {
            addView(
                this,
                LayoutHelper.createLinearWithGravity(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT,
                    rightMargin = 16
                )
            )
        }
        rv = RecyclerView(context).apply {
            // RecyclerView is itself a ViewGroup, so the outer receiver is named here; a bare
            // addView would call the RecyclerView's own.
            this@CheckListView.addView(
                this,
                LayoutHelper.createLinearWithMargins(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    topMargin = 8f
                )
            )
        }
    }
}
