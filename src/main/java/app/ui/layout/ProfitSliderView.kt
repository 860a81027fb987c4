/*
 * Builds a horizontal row with an icon button, a seek bar and a value label, and exposes these
 * views through SeekBarView. All views are created eagerly as properties. The seekBar, button and
 * label properties are declared before root, so they are already initialized when root's builder
 * adds them as children. The row is forced to left-to-right, so the order stays button, slider,
 * label in every locale.
 */
package app.ui.layout

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.ui.extensions.setCenterAlignment
import com.google.android.material.button.MaterialButton
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

class ProfitSliderView(override val ctx: Context) : SeekBarView {
    /**
     * Built through the splitties view factory with a context wrapped for the given theme
     * resource, so that theme applies when the seek bar is constructed.
     */
    override val seekBar: SeekBar = ctx.viewFactory
        .invoke(SeekBar::class.java, ctx.wrapCtxIfNeeded(2132017500)).apply {
            id = View.NO_ID
        }
    private val helper = MaterialComponentsStyles(ctx)
    private val button = createIconButton(
        iconRes = 2131231339,
        iconTint = 2131099907,
        iconSize = dpToPx(16),
        viewId = 2131363440
    )
    /**
     * Label at the right end of the row. Each setPadding call below changes one horizontal side
     * and passes the current values back for the other three sides.
     */
    private val label = ctx.viewFactory
        .invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setBackgroundResource(2131230929)

            val paddingDp = 8
            val paddingPixel = dip(paddingDp)

            // Left padding is 8 dp first, for example 16 px at density 2.0.
            setPadding(
                /* left = */paddingPixel,
                /* top = */paddingTop,
                /* right = */paddingRight,
                /* bottom = */paddingBottom
            )
            setCenterAlignment()
            // Right padding gets the same 8 dp after the alignment call, so both horizontal sides
            // end with equal padding.
            setPadding(
                /* left = */paddingLeft,
                /* top = */paddingTop,
                /* right = */dip(paddingDp),
                /* bottom = */paddingBottom
            )
        }
    /**
     * titleView and actionButton return the same instances that are placed in root, so callers
     * that change them change the visible row.
     */
    override val titleView: TextView
        get() = label
    override val actionButton: MaterialButton
        get() = button

    override val root: LinearLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // Replaces the NO_ID assigned on the previous line with a generated unique id, which is
        // the id the row keeps.
        setId(android.view.View.generateViewId())
        setBackgroundResource(2131230932)
        layoutParams = LinearLayout.LayoutParams(
            /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
            /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The row is 48 dp tall and as wide as its parent. The WRAP_CONTENT values passed to
            // the constructor are overwritten here.
            height = dip(48)
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        layoutDirection = View.LAYOUT_DIRECTION_LTR

        // First child is a 32 dp square button, 12 dp from the left edge and vertically centered.
        addView(
            button,
            LinearLayout.LayoutParams(
                /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                width = dip(32)
                height = dip(32)
                marginStart = dip(12)
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        addView(
            this@ProfitSliderView.seekBar,
            LinearLayout.LayoutParams(
                /* width = */ViewGroup.LayoutParams.WRAP_CONTENT,
                /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Zero width with weight 1 makes the seek bar take all the width left after the
                // button, the 52 dp label and their margins.
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 1f
                val startMargin = dip(12)
                // marginStart exists only from API 17. Older devices get the same value as a left
                // margin, which matches start under the forced left-to-right direction.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = startMargin
                } else {
                    leftMargin = startMargin
                }
                val endMargin = dip(6)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginEnd = endMargin
                } else {
                    rightMargin = endMargin
                }
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // The fixed 52 dp width keeps the slider length the same whatever the length of the label
        // text.
        addView(
            titleView,
            LinearLayout.LayoutParams(
                /* width = */dip(52),
                /* height = */ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                val endMargin = dip(12)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginEnd = endMargin
                } else {
                    rightMargin = endMargin
                }
                gravity = Gravity.CENTER_VERTICAL
            }
        )
    }
}

// Converts a dp value to pixels with the density of this view's context.
private fun View.dip(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
