/*
 * Builds a delete confirmation dialog whose root is a right-to-left ConstraintLayout holding a
 * title, a message, a cancel button and a confirm button. The title and message text are formatted
 * from title and fieldTitle. All four views are created from ctx while the object is constructed,
 * and each button's click listener forwards to one of the private handlers at the end. Both
 * handlers call dismiss; only the confirm path then runs onConfirmDelete.
 */
package app.ui.layout

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.R
import app.util.string
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraint
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.material.MaterialComponentsStyles

class ConfirmDeleteDialog(override val ctx: Context,
                          private val title: String,
                          private val fieldTitle: String,
                          val onConfirmDelete: () -> Unit
) : BaseBottomSheetDialog(), ButtonContainer {

    private val titleView = with(ctx) {
        textView {
            textSize = 14f
            // String.format fills this template with title alone, so a template that needs more
            // than one argument throws while the dialog is being constructed.
            text = String.format(string(R.string.layout_confirm_delete_message), title)
            styleAsTitle()
            setTextColor(color(R.color.colorPrimary))
        }
    }

    private val messageView = with(ctx) {
        textView() {
            styleAsBody()
            textSize = 12f
            setTextColor(color(R.color.caption_color))
            // The description template receives title first and fieldTitle second, so its
            // placeholders must follow that order unless they are indexed.
            text = String.format(string(R.string.layout_confirm_delete_description), title, fieldTitle)
        }
    }

    private val confirmButton = MaterialComponentsStyles(ctx).button.unelevated {
        includeFontPadding = false
        setTextColor(color(R.color.white))
        typeface = ResourcesCompat.getFont(context, R.font.robotomedium)
        textSize = 12f
        // Zeroing both insets removes the extra vertical space a Material button keeps around its
        // background, so the button height follows the setHeight value below.
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.foreground_material_dark)
        cornerRadius = ctx.resources.getDimension(R.dimen.dimen_16_dp).toInt()
        setHeight(context.resources.getDimension(R.dimen.dimen_16_dp).toInt())
        // A ColorStateList uses the first state spec that matches, so an enabled button is tinted
        // with the negative color and a disabled one with the disabled color.
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.negative_button_color),
                ContextCompat.getColor(context, R.color.disabled_button_color)
            )
        )
        text = String.format(string(R.string.layout_confirm_delete_message), title)
        // The click goes through onConfirmClicked, so the dialog is dismissed before the delete
        // callback runs.
        setOnClickListener { onConfirmClicked(it) }

    }

    private val cancelButton = MaterialComponentsStyles(ctx).button.unelevated {
        includeFontPadding = false
        setTextColor(color(R.color.caption_color))
        typeface = ResourcesCompat.getFont(context, R.font.robotoregular)
        textSize = 12f
        setText(R.string.layout_confirm_dialog_cancel)
        insetBottom = 0
        insetTop = 0
        setRippleColorResource(R.color.foreground_material_dark)
        cornerRadius = ctx.resources.getDimension(R.dimen.dimen_16_dp).toInt()
        setHeight(context.resources.getDimension(R.dimen.dimen_16_dp).toInt())
        backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                ContextCompat.getColor(context, R.color.negative_button_color),
                ContextCompat.getColor(context, R.color.disabled_button_color)
            )
        )
        // Cancelling only dismisses the dialog and never reaches onConfirmDelete.
        setOnClickListener { onCancelClicked(it) }
    }

    override val root: ConstraintLayout = constraintLayout {
        // Under RTL every start constraint below measures from the right edge. The title therefore
        // sits 24 dp from the right, the cancel button 8 dp from the right, and the confirm button
        // 8 dp to the left of cancel.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        add(titleView, lParams(wrapContent, wrapContent) {
            startOfParent(dpToPx(24))
            topOfParent(dpToPx(20))
        })

        // A matchConstraint width makes the message fill the space between the two 24 dp margins
        // and wrap inside it instead of running past the edge.
        add(messageView, lParams(matchConstraint, wrapContent) {
            topToBottomOf(titleView, dpToPx(12))
            startOfParent(dpToPx(24))
            endOfParent(dpToPx(24))
        })

        // Cancel is the only view pinned to the parent's bottom. The root's height therefore comes
        // from title, 12 dp, message, 32 dp, button and an 8 dp bottom margin.
        add(cancelButton, lParams(wrapContent, wrapContent) {
            topToBottomOf(messageView, dpToPx(32))
            bottomOfParent(dpToPx(8))
            startOfParent(dpToPx(8))
        })

        add(confirmButton, lParams(wrapContent, wrapContent) {
            // Confirm has no bottom constraint of its own; aligning its top with cancel keeps both
            // buttons on one row.
            topToTopOf(cancelButton)
            startToEndOf(cancelButton, dpToPx(8))
        })
    }

    private fun onConfirmClicked(view: View) {
        // dismiss is called first, and only then the caller's deletion callback.
        dismiss()
        onConfirmDelete()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }
}
