/*
 * Builds a scrolling form in code: a toggle, a description, a text field and a button, stacked in
 * one vertical LinearLayout because a ScrollView accepts only one direct child. The four views are
 * public vals so callers can wire them up. The button starts disabled and its tint changes with
 * its enabled state, so a caller must enable it when the form is ready.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import app.flight.model.LayoutParamsFactory
import ir.mimelin.android.R
import views.LayoutParamsUtils
import app.util.ResourceUtils
import app.util.ViewExtensions
import splitties.resources.color
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles

class FragmentInquire(context: Context) : ScrollView(context) {
val customToggle: CustomToggleView
val tvDescription: TextView
val etCar: CustomEditText
val btn: MaterialButton


init {
    // Initialize customToggle
    customToggle = CustomToggleView(context, 2131101040, 2131099818).apply {
        setRightIcon(2131231250)
        setRightTitle(ViewExtensions.getString(this, 2131951839))
        setLeftIcon(2131231248)
        setLeftTitle(ViewExtensions.getString(this, 2131951776))

        // Adjust the layoutParams already set on customToggle
        (layoutParams as FrameLayout.LayoutParams).apply {
            // The cast above needs CustomToggleView to have already set FrameLayout.LayoutParams;
            // missing params or another params type throws here.
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(
                ResourceUtils.dp(36),
                ResourceUtils.dp(24),
                ResourceUtils.dp(36),
                ResourceUtils.dp(0)
            )
        }
        setImageDrawableBackground()
    }

    // Initialize tvDescription
    tvDescription = HSTextView(context, 2131296263, color = 2131099804)

    // Initialize etCar
    etCar = CustomEditText(context)

    // Initialize btn
    btn = MaterialButton(
        MaterialComponentsStyles(context).ctx.wrapCtxIfNeeded(0),
        null,
        R.attr.Widget_MaterialComponents_Button_UnelevatedButton
    )
        .apply {
            this.id = -1

            id = View.NO_ID
            setIncludeFontPadding(false)
            setTextColor(this.context.color(2131099907))
            setTypeface(ResourcesCompat.getFont(this.context, 2131296261))
            setTextSize(16f)
            setText(2131952414)
            // Removing MaterialButton's default top and bottom insets lets the background fill the
            // full height set by setHeight.
            setInsetBottom(0)
            setInsetTop(0)
            setRippleColorResource(2131099880)
            // Corner radius and height both come from the same dimension, cut to whole pixels.
            setCornerRadius(resources.getDimension(2131165281).toInt())
            setHeight(resources.getDimension(2131165281).toInt())

            // Initialize buttonStates and buttonColors
            val buttonStates = arrayOf(
                intArrayOf(android.R.attr.state_enabled), // enabled
                intArrayOf(-android.R.attr.state_enabled)  // disabled
            )
            // States are matched in order and the first match wins. An enabled button gets the
            // first color and any other the second, so setEnabled(true) switches the tint to the
            // first color.
            val buttonColors = intArrayOf(
                ContextCompat.getColor(this.context, 2131099879),  //enabled color
                ContextCompat.getColor(this.context, 2131099815) //disabled color
            )

            setBackgroundTintList(ColorStateList(buttonStates, buttonColors))
            setGravity(Gravity.CENTER)
            // Starts disabled, showing the second tint color, until a caller enables it.
            setEnabled(false)
        }

    // Initialize parentLinearLayout
    val parentLinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL

        // Add customToggle to an inner frameLayout
        val frameLayout = FrameLayout(context).apply {
            // Added without params, the toggle keeps the FrameLayout.LayoutParams set above, so
            // its centering gravity and margins take effect inside this FrameLayout.
            addView(customToggle)
        }
        addView(
            frameLayout,
          LayoutParamsFactory.frameParams(
                LayoutParamsUtils.matchParent(),
                LayoutParamsUtils.wrapContent(),
                Gravity.CENTER
            )
        )

        addView(
            tvDescription,
        LayoutParamsFactory.linearParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent(),
                1,
                16, 16, 16
            )


    )
        addView(
            etCar,
        LayoutParamsFactory.linearParams(
                LayoutParamsFactory.matchParent(),
                LayoutParamsFactory.wrapContent(),
                1,
                16, 24, 16
            )
        )

        addView(
            btn,
LayoutParamsFactory.linearParams(
                LayoutParamsFactory.matchParent(),
                52,
                1,
                16, 28, 16
            )
        )
    }

    // Add parentLinearLayout to this ScrollView
    addView(parentLinearLayout, LayoutParamsFactory.sizeParams(
        LayoutParamsFactory.matchParent(),
        LayoutParamsFactory.wrapContent()
    ))
}
}
