/*
 * Builds a vertically centred tile in code. On top is a frame holding a 52dp background image with
 * a 32dp icon centred on it and a badge, hidden at first, at its top start; the title sits below.
 * The setters change only the drawables, colour filters, text colour and badge visibility of these
 * fixed child views.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import ir.mimelin.android.widget.HSTextView
import app.flight.model.LayoutParamsFactory
import app.util.ResourceUtils
import util.ThemeUtils
import views.TextViewUtils

@SuppressLint("ViewConstructor")
class VitrinRowItemView(context: Context) : LinearLayout(context) {

    private val titleView: HSTextView
    private val iconBackground: ImageView
    private val icon: ImageView
    private val iconContainer: FrameLayout
    private val soonBadge: ImageView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        // This is a static, app-wide AppCompat flag, and every construction of this view sets it
        // again.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The theme's selectableItemBackground becomes the background of the whole tile, so the
        // tile shows the theme's press feedback.
        TextViewUtils.setBackgroundDrawable(
            this,
            ThemeUtils.getAttrDrawable(context, android.R.attr.selectableItemBackground)
        )

        val iconFrame = FrameLayout(context)
        iconContainer = FrameLayout(context)
        iconBackground = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, 2131231719))

        }


        iconContainer.addView(
            iconBackground,
            FrameLayout.LayoutParams(ResourceUtils.dpToPx(52), ResourceUtils.dpToPx(52))
        )

        // The icon is added after the background image, so it draws on top of it.
        icon = ImageView(context)
        iconContainer.addView(
            icon,
            FrameLayout.LayoutParams(ResourceUtils.dpToPx(32), ResourceUtils.dpToPx(32)).apply {
                gravity = Gravity.CENTER
            })

        var p = LayoutParamsFactory.createFrame(
            52,
            52f,
            Gravity.CENTER,
            0f,
            1f,
            0f,
            0f
        )

        iconFrame.addView(iconContainer, p)
        soonBadge = ImageView(context)
        soonBadge.setImageDrawable(ContextCompat.getDrawable(context, 2131231370))
        // The badge starts hidden, and only showSoon(true) makes it visible.
        soonBadge.visibility = View.GONE
        p = LayoutParamsFactory.createFrame(
            38,
            20f,
            Gravity.TOP or Gravity.START,
            0f,
            0f,
            32f,
            0f
        )
        iconFrame.addView(soonBadge, p)
        // The icon frame is added before the title, so in this vertical layout the icon sits above
        // the text.
        addView(iconFrame, LayoutParamsFactory.createLinear(LayoutParamsFactory.defaultWidth(), 55f))


        titleView = HSTextView(context, 2131296263, 14f, 2131100916).apply {
            gravity = Gravity.CENTER
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = ResourceUtils.dpToPx(8)
        params.rightMargin = ResourceUtils.dpToPx(8)
        params.leftMargin = ResourceUtils.dpToPx(8)
        addView(titleView, params)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * This only ever shows the badge: passing false leaves the current visibility as it was, so a
     * badge that was shown stays visible.
     */
    fun showSoon(value: Boolean) {
        if (value)
            soonBadge.visibility = View.VISIBLE
    }


    fun setIcon(@DrawableRes res: Int) {
        icon.setImageDrawable(ResourceUtils.getDrawable(context, res))
    }

    fun setIconBackColor(@ColorRes res: Int) {
        // A colour filter with the default SRC_ATOP mode recolours the visible pixels of the
        // background drawable with the resolved colour, and setIconColor does the same for the
        // icon.
        iconBackground.setColorFilter(ResourceUtils.getColor(context, res))
    }

    fun setIconColor(@ColorRes res: Int) {
        icon.setColorFilter(ResourceUtils.getColor(context, res))
    }

    fun setIconTitleColor(@ColorRes res: Int) {
        titleView.setTextColor(ResourceUtils.getColor(context, res))
    }
}
