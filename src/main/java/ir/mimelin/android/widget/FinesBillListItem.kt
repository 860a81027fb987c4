/*
 * Lays out one fines bill row: a checkbox and title near the top right, a subtitle under the
 * title, an icon at the top left and an amount at the bottom left. init creates each child, gives
 * it a generated id and adds it. Only after that does applyConstraints clone the children into a
 * ConstraintSet, connect them and apply the result back to this layout.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.ResourceUtils

class FinesBillListItem(context: Context) : ConstraintLayout(context) {

    var titleView: HSTextView
    var subtitleView: HSTextView
    var iconView: ImageView
    var amountView: HSTextView

    var checkBox: CheckBox

    init {
        // The layout's own id is generated first because applyConstraints anchors children to it.
        id = View.generateViewId()

        // Each child needs an id before applyConstraints runs, since ConstraintSet refers to views
        // only by id.
        checkBox = CheckBox(context).apply {
            id = View.generateViewId()
            addView(this, ViewGroup.LayoutParams(ResourceUtils.dp(20), ResourceUtils.dp(20)))
        }

        titleView = HSTextView(context, 2131296264,  16f, 2131099782).apply {
            id = View.generateViewId()
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        subtitleView = HSTextView(context, 2131296264, 11f, 2131099844).apply {
            id = View.generateViewId()
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        iconView = ImageView(context).apply {
            id = View.generateViewId()
            addView(this, ViewGroup.LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)))
        }

        amountView = HSTextView(context, 2131296261, 16f, 2131099864).apply {
            id = View.generateViewId()
            addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        applyConstraints()
    }

    /**
     * This must run after all five children are added, because clone copies only the children
     * present at that moment. Edges are given as LEFT and RIGHT rather than START and END, so the
     * arrangement does not mirror for right-to-left text.
     */
    private fun applyConstraints() {
        ConstraintSet().apply {
            clone(this@FinesBillListItem)
            // Inside this block id is the layout's own id, so the checkbox sits 18dp from the top
            // and 18dp from the right.
            connect(checkBox.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(18))
            connect(checkBox.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dp(18))
            connect(titleView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(4))
            // The title's right edge sits 26dp inside the checkbox's right edge. The checkbox is
            // 20dp wide and 18dp from the right, so the title ends 44dp from the parent's right,
            // 6dp clear of the checkbox.
            connect(titleView.id, ConstraintSet.RIGHT, checkBox.id, ConstraintSet.RIGHT, ResourceUtils.dp(26))
            connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, ResourceUtils.dp(4))
            connect(iconView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            connect(subtitleView.id, ConstraintSet.TOP, titleView.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
            connect(subtitleView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, ResourceUtils.dp(26))
            // The amount has only left and bottom anchors, so it sits 16dp from the left and 8dp
            // above the bottom.
            connect(amountView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            connect(amountView.id, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
        }.also {
            it.applyTo(this)
        }
    }

}
