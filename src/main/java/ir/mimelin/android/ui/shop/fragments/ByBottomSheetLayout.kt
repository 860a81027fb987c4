/*
 * Builds a right-to-left constraint layout that holds one 12 sp gray text view. The text view is
 * pinned 18 dp from the parent's start and top edges. No text is set here, and the text view is
 * not exposed to callers.
 */
package ir.mimelin.android.ui.shop.fragments

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

class ByBottomSheetLayout(context: Context) : ConstraintLayout(
        context
) {


    init {
        // Both ids must exist before the ConstraintSet runs, because it keys constraints by view
        // id.
        id = View.generateViewId()
        layoutDirection = LAYOUT_DIRECTION_RTL
        HSTextView(context, sizeSp = 12.0f, color = R.color.textGray).apply {
            id = View.generateViewId()
        }.also {
            addView(it)
            val set = ConstraintSet()
            // The set is cloned after addView so it already knows the child; applyTo then keeps
            // the layout's other constraints as they were.
            set.clone(this)
            // Because the direction is RTL, START is the right edge, so the text lands near the
            // top-right corner.
            set.connect(it.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, ResourceUtils.dpToPx(18))
            set.connect(it.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, ResourceUtils.dpToPx(18))
            set.applyTo(this)
        }
    }
}
