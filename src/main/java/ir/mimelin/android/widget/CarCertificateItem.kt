/*
 * Builds in code a certificate card: a white vertical LinearLayout wrapping a MaterialCardView
 * with 12dp corners and no elevation. Its ConstraintLayout holds a header row, a divider, two
 * side-by-side label/value columns and a closing label/value pair. All views are public fields, so
 * callers fill in text and the image after construction. Every child gets a generated id and is
 * added to cardLayout first. Only then is one ConstraintSet cloned from cardLayout, connected and
 * applied, so the clone sees every child.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.card.MaterialCardView
import views.ViewBackgroundUtils
import ir.mimelin.android.R
import app.flight.model.LayoutParamsFactory
import app.util.ResourceUtils
import utils.ViewColorUtils

/**
 * Only a Context constructor exists, so the view cannot be inflated from XML. The annotation
 * silences the lint check that reports this.
 */
@SuppressLint("ViewConstructor")
class CarCertificateItem (context: Context) : LinearLayout(context) {

    /**
     * All of these are assigned in init, so they are non-null once construction ends.
     */
    var txtTitle: HSTextView
    var txtDescript: HSTextView
    var txtTitleLeft: HSTextView
    var txtTitleLeftValue: HSTextView
    var txtTitleRight: HSTextView
    var txtTitleRightValue: HSTextView
    var txtTitleDescript: HSTextView
    var txtTitleDescriptValue: HSTextView

    var imageView: ImageView
    var divider: DividerView

    init {

        orientation = VERTICAL

        ViewBackgroundUtils.setBackgroundColorRes(this, R.color.white)

        val cardView = MaterialCardView(context).apply {
            setCardBackgroundColor(ViewColorUtils.resolveColor(this, 2131101040))
            radius = ResourceUtils.dpFloat(12)
            cardElevation = 0f
        }

        txtTitle = HSTextView(context, 2131296263, color = R.color.colorPrimary).apply {
            // ConstraintSet finds views only by id, and views created in code start without one.
            // So every child gets View.generateViewId(), which also keeps ids distinct across
            // several items on screen.
            id = View.generateViewId()
        }

        txtDescript = HSTextView(context, 2131296264, 11f, R.color.grey7d).apply {
            id = View.generateViewId()
            gravity = Gravity.RIGHT
        }

        txtTitleLeft = HSTextView(context, 2131296261, 12f, R.color.colorPrimary).apply {
            id = View.generateViewId()
        }

        txtTitleLeftValue = HSTextView(context, 2131296261, 14f, R.color.grey4a).apply {
            id = View.generateViewId()
            // The two value views get 8dp padding through ViewBackgroundUtils.applyPadding; the
            // headers get none.
            ViewBackgroundUtils.applyPadding(this, ResourceUtils.dp(8))
        }

        txtTitleRight = HSTextView(context, 2131296261, 12f, R.color.colorPrimary).apply {
            id = View.generateViewId()
        }

        txtTitleRightValue = HSTextView(context, 2131296261, 14f, R.color.colorPrimary).apply {
            id = View.generateViewId()
            ViewBackgroundUtils.applyPadding(this, ResourceUtils.dp(8))
        }

        txtTitleDescript = HSTextView(context, 2131296263, 12f, R.color.colorPrimary).apply {
            id = View.generateViewId()
        }

        txtTitleDescriptValue = HSTextView(context, 2131296264, 11f, R.color.colorPrimary).apply {
            id = View.generateViewId()
        }

        imageView = ImageView(context).apply {
            id = View.generateViewId()
        }

        divider = DividerView(context).apply {
            id = View.generateViewId()
        }

        val cardLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            addView(txtTitle, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtDescript, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleLeft, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleLeftValue, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleRight, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleRightValue, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleDescript, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(txtTitleDescriptValue, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(imageView, LayoutParamsFactory.create(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.wrapContent()))
            addView(divider, LayoutParamsFactory.createWithHeight(LayoutParamsFactory.matchParent(), 0.5f))
        }

        ConstraintSet().apply {
            // Cloning happens after every addView above, so the set has an entry for each child
            // before the connects change it.
            clone(cardLayout)

            // The image is pinned to the top end corner, 16dp down and 8dp in. The title and
            // description hang off its start side.
            connect(imageView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(imageView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            setMargin(imageView.id, ConstraintSet.TOP, ResourceUtils.dp(16))
            setMargin(imageView.id, ConstraintSet.END, ResourceUtils.dp(8))

            connect(txtTitle.id, ConstraintSet.END, imageView.id, ConstraintSet.START)
            connect(txtTitle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            setMargin(txtTitle.id, ConstraintSet.TOP, ResourceUtils.dp(14))
            setMargin(txtTitle.id, ConstraintSet.END, ResourceUtils.dp(8))

            connect(txtDescript.id, ConstraintSet.END, imageView.id, ConstraintSet.START)
            connect(txtDescript.id, ConstraintSet.TOP, txtTitle.id, ConstraintSet.BOTTOM)
            setMargin(txtDescript.id, ConstraintSet.TOP, ResourceUtils.dp(4))
            setMargin(txtDescript.id, ConstraintSet.END, ResourceUtils.dp(8))

            // The divider has only a top link, 16dp under the description, so everything below
            // stacks from it. The two headers sit 8dp under it, their values 8dp lower, then the
            // closing pair.
            connect(divider.id, ConstraintSet.TOP, txtDescript.id, ConstraintSet.BOTTOM)
            setMargin(divider.id, ConstraintSet.TOP, ResourceUtils.dp(16))

            connect(txtTitleLeft.id, ConstraintSet.TOP, divider.id, ConstraintSet.BOTTOM)
            connect(txtTitleLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            // txtTitleLeft and txtTitleRight link to each other and to the parent's start and end.
            // This forms a two-view horizontal chain across the card, with weight 1 set on each.
            connect(txtTitleLeft.id, ConstraintSet.END, txtTitleRight.id, ConstraintSet.START)
            setMargin(txtTitleLeft.id, ConstraintSet.TOP, ResourceUtils.dp(8))
            setMargin(txtTitleLeft.id, ConstraintSet.END, ResourceUtils.dp(8))
            setHorizontalWeight(txtTitleLeft.id, 1f)

            connect(txtTitleRight.id, ConstraintSet.TOP, divider.id, ConstraintSet.BOTTOM)
            connect(txtTitleRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(txtTitleRight.id, ConstraintSet.START, txtTitleLeft.id, ConstraintSet.END)
            setMargin(txtTitleRight.id, ConstraintSet.TOP, ResourceUtils.dp(8))
            setMargin(txtTitleRight.id, ConstraintSet.START, ResourceUtils.dp(8))
            setHorizontalWeight(txtTitleRight.id, 1f)

            connect(txtTitleLeftValue.id, ConstraintSet.TOP, txtTitleLeft.id, ConstraintSet.BOTTOM)
            // Linking both start and end to its header centers each value horizontally under that
            // header.
            connect(txtTitleLeftValue.id, ConstraintSet.END, txtTitleLeft.id, ConstraintSet.END)
            connect(txtTitleLeftValue.id, ConstraintSet.START, txtTitleLeft.id, ConstraintSet.START)
            setMargin(txtTitleLeftValue.id, ConstraintSet.TOP, ResourceUtils.dp(8))

            connect(txtTitleRightValue.id, ConstraintSet.TOP, txtTitleRight.id, ConstraintSet.BOTTOM)
            connect(txtTitleRightValue.id, ConstraintSet.START, txtTitleRight.id, ConstraintSet.START)
            connect(txtTitleRightValue.id, ConstraintSet.END, txtTitleRight.id, ConstraintSet.END)
            setMargin(txtTitleRightValue.id, ConstraintSet.TOP, ResourceUtils.dp(8))

            // The closing label and value align to the parent's end with a 16dp inset.
            // txtTitleDescript is placed 16dp below the right value only.
            connect(txtTitleDescript.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(txtTitleDescript.id, ConstraintSet.TOP, txtTitleRightValue.id, ConstraintSet.BOTTOM)
            setMargin(txtTitleDescript.id, ConstraintSet.TOP, ResourceUtils.dp(16))
            setMargin(txtTitleDescript.id, ConstraintSet.END, ResourceUtils.dp(16))

            connect(txtTitleDescriptValue.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // This is the only view tied to the parent's bottom. When the card wraps its content,
            // the stack from txtTitle down through this value, plus 16dp, fixes the card's height.
            connect(txtTitleDescriptValue.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(txtTitleDescriptValue.id, ConstraintSet.TOP, txtTitleDescript.id, ConstraintSet.BOTTOM)
            setMargin(txtTitleDescriptValue.id, ConstraintSet.TOP, ResourceUtils.dp(4))
            setMargin(txtTitleDescriptValue.id, ConstraintSet.END, ResourceUtils.dp(16))
            setMargin(txtTitleDescriptValue.id, ConstraintSet.BOTTOM, ResourceUtils.dp(16))

        }.applyTo(cardLayout)

        // The inner layout fills the card's width and wraps its height. The card in turn fills
        // this item's width, with margins 0, 12, 16, 12 passed in LayoutParamsFactory's order.
        cardView.addView(cardLayout, LayoutParamsFactory.create(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent()))
        this@CarCertificateItem.addView(
            cardView,
            LayoutParamsFactory.createWithMargins(LayoutParamsFactory.matchParent(), LayoutParamsFactory.wrapContent(), 0, 12, 16, 12)
        )

    }

}
