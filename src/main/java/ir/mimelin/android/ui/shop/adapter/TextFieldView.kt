/*
 * Puts a CustomEditText in a ConstraintLayout together with a clickable FrameLayout that can be
 * laid over it. The overlay starts hidden. Once shown, it is drawn above the field because it is
 * added later, and since it is clickable it takes the taps in that area.
 */
package ir.mimelin.android.ui.shop.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ir.mimelin.android.widget.CustomEditText
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.core.wrapContent
import app.util.hide

class TextFieldView(context: Context) : ConstraintLayout(context) {

    val editText: CustomEditText
    val frame: FrameLayout

    init {

        editText =
            CustomEditText(context).apply {
                id = View.generateViewId()
            }

        frame = FrameLayout(context).apply {

            isClickable = true
            id = View.generateViewId()
        }

        id = View.generateViewId()
        isClickable = true

        // Zero width with both side constraints stretches the field across the parent.
        lParams(width = 0, height = wrapContent) {
            topOfParent()
            startOfParent()
            endOfParent()
        }.also {
            addView(editText, it)
        }

        // Zero on both axes plus all four edges makes the overlay fill the layout, whose height
        // comes from the field.
        lParams(width = 0, height = 0) {
            topOfParent()
            bottomOfParent()
            endOfParent()
            startOfParent()
        }.also {
            addView(frame, it)
        }

        frame.hide()
    }
}
