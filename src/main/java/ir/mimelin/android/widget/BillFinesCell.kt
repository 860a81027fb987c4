/*
 * Builds, entirely in code, a cell for one fine. An info icon and the title sit along the top
 * right, the price sits at the top left, a date line and a pay button sit below the title, and a
 * 1dp divider runs along the bottom. For each child, the constructor adds it, clones the layout's
 * current constraints into a fresh ConstraintSet, connects the new child, and applies the set
 * back. Children must be added in this order, because later ones anchor to earlier ones by id.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.util.DimensionUtils
import ir.mimelin.android.R
import app.util.ResourceUtils

class BillFinesCell(context: Context) : ConstraintLayout(context) {

// region ======================= Views & Variables =============================================

    object ViewIds {
        val rootId = 1
        val ivInfoIconId = 2
        val titleId = 3
        val priceId = 4
        val dateTimeId = 5
        val btnPayId = 6
        val dividerId = 7
    }

    /**
     * These are assigned once in init and exposed so callers can set content on the child views
     * after construction.
     */
    var ivInfoIcon: ImageView
    var tvFineTitle: HSTextView
    var tvFinePrice: HSTextView
    var tvFineDateTime: HSTextView
    var btnPay: HSButton
    var vDivider: View

// endregion

// region ======================= Lifecycle =====================================================

    init {
        id = ViewIds.rootId

        // Info icon
        val icon = ImageView(context).apply {
            id = ViewIds.ivInfoIconId
            setImageDrawable(
                ResourceUtils.getDrawable(context, R.drawable.ic_info_alert)
            )
            scaleType = ImageView.ScaleType.CENTER
        }
        ivInfoIcon = icon

        addView(icon, ViewGroup.LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)))

        ConstraintSet().apply {
            // clone copies the current constraints of every child already added, so each new set
            // starts from the live layout.
            clone(this@BillFinesCell)

            connect(icon.id, ConstraintSet.TOP, this@BillFinesCell.id, ConstraintSet.TOP, ResourceUtils.dp(16))
            connect(icon.id, ConstraintSet.RIGHT, this@BillFinesCell.id, ConstraintSet.RIGHT, ResourceUtils.dp(16))

            applyTo(this@BillFinesCell)
        }

        // Title
        val tvTitle = HSTextView(context, 2131296264, 16f, R.color.black).apply {
            id = ViewIds.titleId
            maxWidth = ResourceUtils.dp(180)
        }
        tvFineTitle = tvTitle

        addView(tvTitle, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@BillFinesCell)

            connect(tvTitle.id, ConstraintSet.TOP, this@BillFinesCell.id, ConstraintSet.TOP, ResourceUtils.dp(16))
            // The title's right edge sits 8dp left of the icon. The icon is 24dp wide and 16dp
            // from the right, so the title ends 48dp from the cell's right edge. maxWidth of 180dp
            // caps how far it grows leftward.
            connect(tvTitle.id, ConstraintSet.RIGHT, ivInfoIcon.id, ConstraintSet.LEFT, ResourceUtils.dp(8))

            applyTo(this@BillFinesCell)
        }

        // Price
        val tvPrice = HSTextView(context, 2131296264, 16f, R.color.grey).apply {
            id = ViewIds.priceId
            gravity = Gravity.LEFT
        }
        tvFinePrice = tvPrice

        addView(tvPrice, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@BillFinesCell)

            connect(tvPrice.id, ConstraintSet.TOP, this@BillFinesCell.id, ConstraintSet.TOP, ResourceUtils.dp(16))
            // The price is pinned to the top-left corner with 16dp insets, on the same row as the
            // title.
            connect(tvPrice.id, ConstraintSet.LEFT, this@BillFinesCell.id, ConstraintSet.LEFT, ResourceUtils.dp(16))

            applyTo(this@BillFinesCell)
        }

        // Date Time (زیر عنوان)
        val tvDateTime = HSTextView(context, 2131296264, 11f, R.color.red).apply {
            id = ViewIds.dateTimeId
        }
        tvFineDateTime = tvDateTime

        addView(tvDateTime, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        ConstraintSet().apply {
            clone(this@BillFinesCell)

            // 48dp is the 16dp icon margin plus the 24dp icon plus the 8dp gap, so the date's
            // right edge lines up with the title's right edge. Its top sits 8dp under the title.
            connect(tvDateTime.id, ConstraintSet.RIGHT, this@BillFinesCell.id, ConstraintSet.RIGHT, ResourceUtils.dp(48))
            connect(tvDateTime.id, ConstraintSet.TOP, tvTitle.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))

            applyTo(this@BillFinesCell)
        }

        // Pay button
        val btn = HSButton(context, R.attr.HSFilledButton, R.style.Button).apply {
            id = ViewIds.btnPayId
        }
        btnPay = btn

        addView(
            btn, ViewGroup.LayoutParams(
                ResourceUtils.dp(96), DimensionUtils.dimen(context, R.dimen.btn_primary_height)
            )
        )

        ConstraintSet().apply {
            clone(this@BillFinesCell)

            connect(btn.id, ConstraintSet.TOP, tvTitle.id, ConstraintSet.BOTTOM, ResourceUtils.dp(8))
            connect(btn.id, ConstraintSet.LEFT, this@BillFinesCell.id, ConstraintSet.LEFT, ResourceUtils.dp(16))
            // The button is tied both under the title and to the cell's bottom. When the cell
            // wraps its content, title height + 8dp + button height + 16dp sets the height of the
            // lower part.
            connect(btn.id, ConstraintSet.BOTTOM, this@BillFinesCell.id, ConstraintSet.BOTTOM, ResourceUtils.dp(16))

            applyTo(this@BillFinesCell)
        }

        // Divider (دقیقاً پایین کارت و Full width)
        val divider = View(context).apply {
            id = ViewIds.dividerId
            background = ResourceUtils.getDrawable(context, R.color.black)
        }
        vDivider = divider

        addView(
            divider, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dp(1)
            )
        )

        ConstraintSet().apply {
            clone(this@BillFinesCell)

            // Left and right links plus MATCH_PARENT width make the divider span the whole cell.
            // It has no top link and a zero-margin bottom link, so it rests flush on the cell's
            // bottom edge.
            connect(divider.id, ConstraintSet.RIGHT, this@BillFinesCell.id, ConstraintSet.RIGHT)
            connect(divider.id, ConstraintSet.LEFT, this@BillFinesCell.id, ConstraintSet.LEFT)
            connect(divider.id, ConstraintSet.BOTTOM, this@BillFinesCell.id, ConstraintSet.BOTTOM)

            applyTo(this@BillFinesCell)
        }
    }

// endregion
}
