/*
 * Builds a ConstraintLayout with the Splitties DSL: a caption, a bordered row holding a centered
 * title and a 24dp icon, and two outlined icon buttons sharing one line below. Each view is
 * created eagerly as a property, so declaration order matters. The row and both buttons must
 * already exist when root adds them and wires constraints between them. Colors, strings, drawables
 * and ids all come from fixed resource numbers.
 */
package app.ui.layout

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import app.ui.extensions.setCenterAlignment
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundResource
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.add
import splitties.views.dsl.core.endMargin
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.material.MaterialComponentsStyles
import app.util.FontUtils

class DeleteFieldLayoutView(override val ctx: Context) : DeleteFieldLayout {

    /**
     * Splitties style helper that creates both buttons in the Material outlined-with-icon style.
     */
    private val helper = MaterialComponentsStyles(ctx)

    // Caption shown above the field row, e.g. "Title :"
    private val labelView = textView {
        textSize = 12f
        setTextColor(color(2131099782))
        text = String.format("%s :", context.getString(2131951899))
    }

    /**
     * No drawable is set here, so the icon shows nothing until one is assigned.
     */
    override val iconView: ImageView = imageView()

    /**
     * Single-line, centered title; inside the row it takes whatever width the icon leaves.
     */
    override val titleView: TextView = textView {
        setCenterAlignment()
        setSingleLine()
        typeface = FontUtils.getTypeface(context)
        textSize = 16f
        setTextColor(color(2131099782))
    }

    /**
     * Horizontal LinearLayout, which is the default orientation, drawn over a background drawable.
     * The title is added first and the icon second, so the icon sits at the end.
     */
    private val fieldRow = view(::LinearLayout) {
        backgroundResource = 2131231677
        add(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Zero width with weight 1 makes the title fill the rest of the row. For a 360dp row
            // that is 360 - 24 (icon) - 16 (icon end margin) - 16 (its own two 8dp margins) =
            // 304dp.
            width = 0
            height = ViewGroup.LayoutParams.MATCH_PARENT
            weight = 1f
            gravity = Gravity.CENTER
            horizontalMargin = dip(8)
        })
        add(iconView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            width = dip(24)
            height = dip(24)
            endMargin = dip(16)
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    /**
     * Outlined button with its icon placed just before the text. It differs from confirmButton
     * only in id, label, icon, icon tint and text color resources; both use the same stroke color
     * resource.
     */
    override val cancelButton: MaterialButton = helper.button.outlinedWithIcon {
        // ConstraintLayout resolves constraints by view id, and root chains this button to
        // confirmButton.
        id = 2131362071
        typeface = FontUtils.getTypeface(context)
        textSize = 14f
        setText(2131951825)
        setIconTintResource(2131099864)
        setIconResource(2131231282)
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        iconPadding = dip(8)
        // Removing MaterialButton's default top and bottom insets lets the background fill the
        // 44dp height set in root. A 25dp radius is more than half of that height (22dp), giving
        // fully rounded ends.
        insetBottom = 0
        insetTop = 0
        cornerRadius = dip(25)
        setTextColor(color(2131099864))
        setStrokeColorResource(2131099816)
    }

    override val confirmButton: MaterialButton = helper.button.outlinedWithIcon {
        id = 2131362103
        typeface = FontUtils.getTypeface(context)
        setIconTintResource(2131099818)
        textSize = 14f
        setText(2131953060)
        setIconResource(2131231362)
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        iconPadding = dip(8)
        insetBottom = 0
        insetTop = 0
        cornerRadius = dip(25)
        setTextColor(color(2131099818))
        setStrokeColorResource(2131099816)
    }

    /**
     * Stacks the views top to bottom: the row sits 8dp under the caption, and the buttons sit 24dp
     * under the row.
     */
    override val root: ConstraintLayout = constraintLayout {
        add(labelView, lParams {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            startOfParent(16)
            topOfParent()
        })

        add(fieldRow, lParams {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = dip(49)
            topToBottomOf(labelView, dip(8))
        })

        add(cancelButton, lParams {
            // Zero width, with start and end tied to the parent and to confirmButton, forms a
            // horizontal chain in which the two buttons split the width equally. Each facing side
            // has an 8dp margin, so the gap is 16dp; a 360dp parent gives (360 - 16) / 2 = 172dp
            // per button.
            width = 0
            height = dip(44)
            startOfParent()
            endToStartOf(confirmButton, dip(8))
            topToBottomOf(fieldRow, dip(24))
        })

        add(confirmButton, lParams {
            width = 0
            // Zero height, with top and bottom pinned to cancelButton's, makes this button exactly
            // as tall as cancel: 44dp.
            height = 0
            endOfParent()
            startToEndOf(cancelButton, dip(8))
            topToTopOf(cancelButton)
            bottomToBottomOf(cancelButton)
        })
    }
}
