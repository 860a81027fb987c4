/*
 * Builds a selectable card for one sending method, with a value at the start edge, a RadioButton
 * at the end, and a title over a subtitle between them. One ConstraintSet lays out all four
 * children. The init block creates the children, adds them and then calls applyConstraints; that
 * call must come after the adds because it clones the children already present. A click on the
 * card flips checked and swaps the background drawable between the selected and unselected
 * versions. Callers fill the public text views themselves.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.ResourceUtils
import app.util.formatColoredPrice
import views.TextViewUtils

class ProductSendingMethodItem(context: Context) : ConstraintLayout(context) {

    val titleView: TextView
    val subtitleView: TextView
    val valueView: HSTextView
    val radioButton: RadioButton

    var checked = false

    init {
        // The card and each child get ids from View.generateViewId, because ConstraintSet links
        // views only by id.
        id = View.generateViewId()

        TextViewUtils.setBackgroundRes(this, R.drawable.bg_sending_method_unselected)
        isClickable = true

        titleView = HSTextView(context, R.font.semibold_title, 14f, R.color.gray50).apply {
            id = View.generateViewId()
        }

        subtitleView = HSTextView(context, R.font.regular, 10f, R.color.dark).apply {
            id = View.generateViewId()
        }

        valueView = HSTextView(context, R.font.semibold, 16f, R.color.gray50).apply {
            id = View.generateViewId()
            text.toString().formatColoredPrice()
        }

        radioButton = RadioButton(context).apply {
            id = View.generateViewId()
        }

        // A width of 0 is match-constraint here, so the title stretches from valueView's end to
        // the radio button's start, as set in applyConstraints.
        addView(titleView, LayoutParamsFactory.constraintParams(0, LayoutParamsFactory.wrapContent()))
        addView(subtitleView, LayoutParamsFactory.constraintParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
        addView(valueView, LayoutParamsFactory.constraintParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
        addView(radioButton, LayoutParamsFactory.constraintParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))

        applyConstraints()

        // The listener ignores its view argument and changes only the card's own state.
        setOnClickListener { view ->
            toggleSelected(view)
        }
    }

    /**
     * checked starts false, so the first click selects. The state lives only in this field and the
     * background; this class never sets the RadioButton child's own checked state.
     */
    private fun toggleSelected(view: View?) {
        if (checked) {
            TextViewUtils.setBackgroundRes(this, R.drawable.bg_sending_method_unselected)
            checked = false
        } else {
            TextViewUtils.setBackgroundRes(this, R.drawable.bg_sending_method_selected)
            checked = true
        }
    }

    fun applyConstraints() {
        ConstraintSet().apply {
            clone(this@ProductSendingMethodItem)
            // The radio button is pinned to the end and to both top and bottom, which centers it
            // vertically. Its 20 top and bottom margins keep the card at least that tall around
            // it.
            connect(radioButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(radioButton.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(radioButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setMargin(radioButton.id, ConstraintSet.END, ResourceUtils.dp(12))
            setMargin(radioButton.id, ConstraintSet.TOP, ResourceUtils.dp(20))
            setMargin(radioButton.id, ConstraintSet.BOTTOM, ResourceUtils.dp(20))

            connect(titleView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(titleView.id, ConstraintSet.END, radioButton.id, ConstraintSet.START)
            // Linking the title's start to valueView's end with a 4 offset keeps a long title from
            // running over the value.
            connect(titleView.id, ConstraintSet.START, valueView.id, ConstraintSet.END, ResourceUtils.dp(4))
            setMargin(titleView.id, ConstraintSet.TOP, ResourceUtils.dp(12))
            setMargin(titleView.id, ConstraintSet.END, ResourceUtils.dp(12))

            // The subtitle has no start constraint, so it aligns to its end side, 12 in from the
            // radio button, under the title.
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM)
            connect(subtitleView.id, ConstraintSet.END, radioButton.id, ConstraintSet.START)
            connect(subtitleView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            setMargin(subtitleView.id, ConstraintSet.END, ResourceUtils.dp(12))
            setMargin(subtitleView.id, ConstraintSet.BOTTOM, ResourceUtils.dp(12))

            // valueView is anchored only at top and start, so its height never pushes the title or
            // subtitle down.
            connect(valueView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(valueView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            setMargin(valueView.id, ConstraintSet.TOP, ResourceUtils.dp(8))
            setMargin(valueView.id, ConstraintSet.START, ResourceUtils.dp(16))

            applyTo(this@ProductSendingMethodItem)
        }
    }

}
