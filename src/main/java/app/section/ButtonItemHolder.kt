/*
 * Binds a text item to a MaterialButton inside a ButtonLayout, setting grid margins, text, icon
 * and aspect ratio on each bind. Margins depend on whether the position is odd or even and on
 * hasNeighbor, and dp values become pixels through the display density. Clicks hand the bound item
 * to the listener given at construction.
 */
package app.section

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import views.LayoutParamsUtils
import app.util.FontUtils
import com.google.android.material.button.MaterialButton
import ui.showcase.ButtonLayout
import splitties.views.dsl.core.Ui

class ButtonItemHolder(ui: Ui,
                       val onItemClickListener: (ItemModel) -> Unit) :
    BaseItemHolder<ItemModel.TextItem, Ui>(ui) {
    override fun bind(data: ItemModel.TextItem, position: Int) {
        ui.root.let {
            val params = FrameLayout.LayoutParams(LayoutParamsUtils.width(), LayoutParamsUtils.height())
            // Items alternate between two columns, each with its own margins
            if (position.mod(2) != 0) {
                // Odd positions get a 16dp start margin and an end margin of 5.5dp beside a
                // neighbor or 16dp alone; at density 2 that is 32px start and 11px or 32px end.
                val margin = (16f * ui.root.context.resources.displayMetrics.density).toInt()
                // marginStart and marginEnd exist from API 17 on, so older versions fall back to
                // left and right margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.marginStart = margin
                else
                    params.leftMargin = margin
                val endMargin: Int
                if (data.hasNeighbor) {
                    endMargin = (5.5f * ui.root.context.resources.displayMetrics.density).toInt()
                } else {
                    endMargin = (16f * ui.root.context.resources.displayMetrics.density).toInt()
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.marginEnd = endMargin
                else
                    params.rightMargin = endMargin
            } else {
                // Even positions mirror the odd case with a fixed 16dp end margin and a 5.5dp
                // start margin, whatever hasNeighbor says.
                val margin = (16f * ui.root.context.resources.displayMetrics.density).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.marginEnd = margin
                else
                    params.rightMargin = margin
                val startMargin = (5.5f * ui.root.context.resources.displayMetrics.density).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    params.marginStart = startMargin
                else
                    params.leftMargin = startMargin
            }
            it.layoutParams = params
            (ui as ButtonLayout).button.let {
                it.setText(data.text)
                it.setTextSize(14f)
                it.setTypeface(FontUtils.getTypeface(it.context))
                it.setIconResource(data.drawableRes)
                ui.button.let {
                    val constraintSet = it.layoutParams as ConstraintLayout.LayoutParams
                    // The width-to-height ratio is picked by hasNeighbor, so a button with a
                    // neighbor and one without get different shapes.
                    constraintSet.dimensionRatio =
                        if (data.hasNeighbor)
                            "1806818182:1000000000"
                        else
                            "3613636364:1000000000"
                    it.layoutParams = constraintSet
                }
                // Each bind replaces the previous listener, so a recycled view reports the item
                // bound last.
                it.setOnClickListener {
                    onItemClicked(data)
                }
            }
        }
        (ui as ButtonLayout).button.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START)
        // Styling below runs on every bind after the content is set: a fixed stroke color,
        // centered text and 10dp icon padding.
        ui.button.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#EBDCFF")))
        ui.button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        ui.button.setGravity(Gravity.CENTER_VERTICAL)
        ui.button.setIconPadding((10 * ui.ctx.resources.displayMetrics.density).toInt())

    }

    private fun onItemClicked(data: ItemModel) {
        onItemClickListener(data)
    }
}
