/*
 * Builds a right-aligned filter row: a text column of title over subtitle sits next to a tinted
 * 24-unit logo on a ripple background. setValues fills all three parts from resources, hides the
 * subtitle when it is empty and applies one optional color to both texts and the logo. setValue
 * only replaces the subtitle text.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.flight.model.LayoutParamsFactory
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.ViewExtensions
import views.TextViewUtils

class FilterItemView(context: Context) : LinearLayout(context) {
    val titleView: TextView
    val subtitleView: TextView
    val logoView: ImageView
    
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT // Aligns its children to the right, centered vertically.

        ViewExtensions.setPaddingDp(this,  0, 0, 24, 0)

        // isClickable is set only when setRippleBackground returns normally; if it throws, the row
        // keeps its default click state and construction goes on.
        try {
            ViewExtensions.setRippleBackground(this)
            isClickable = true
        } catch (ignore: Exception) {}


        titleView = TextView(context).apply {
            setTextColor(ResourceUtils.getColorCompat(context, 2131099867))
            typeface = FontUtils.getPrimaryTypeface(context)
            gravity = Gravity.RIGHT
            textSize = 13f
            alpha = 0.80f
        }

        subtitleView = TextView(context).apply {
            setTextColor(ResourceUtils.getColorCompat(context, 2131099867))
            alpha = 0.80f
            typeface = FontUtils.getSecondaryTypeface(context)
            gravity = Gravity.RIGHT
            textSize = 10f
        }

        logoView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setColorFilter(ResourceUtils.getColorCompat(context, 2131099864))
        }

        // The inner vertical column wraps its width and matches the row's height, so both text
        // lines center vertically beside the logo.
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT

            addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)) // title

            addView(subtitleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)) // subtitle
        }, LayoutParamsFactory.linearParams(LayoutParamsFactory.wrapContent(), LayoutParamsFactory.matchParent()))

        // Because it is added after the column, the logo follows the text in the horizontal order,
        // with an 8-unit gap on its left.
        addView(logoView, LayoutParamsFactory.sizedParams(24, 24, Gravity.CENTER_VERTICAL or Gravity.RIGHT).apply { // filter logo
            leftMargin = ResourceUtils.getDimenPx(8)
        })
    }

    /**
     * A null subtitle becomes empty text. Unlike setValues, this leaves visibility as it is, so a
     * subtitle hidden earlier stays hidden.
     */
    fun setValue(subtitle: CharSequence?) {
        subtitleView.text = subtitle ?: ""
    }


    fun setValues(@StringRes titleRes: Int, subtitle: String, @DrawableRes logoRes: Int, @ColorRes color: Int = 0) {
        titleView.text = context.getString(titleRes)
        subtitleView.text = subtitle

        // An empty subtitle hides the view; a non-empty one makes it visible again.
        if (subtitle == "") {
            subtitleView.visibility = GONE
        } else {
            subtitleView.visibility = VISIBLE
        }


        // A color of 0 means no override: the texts fall back to one fixed color and the logo to
        // another, while any nonzero id tints all three. For example, setValues(t, "", l) hides
        // the subtitle and uses both defaults.
        TextViewUtils.setTextColor(titleView, ResourceUtils.getColorCompat(context, if (color == 0) 2131099867 else color))

        TextViewUtils.setTextColor(subtitleView, ResourceUtils.getColorCompat(context, if (color != 0)
            color else
            2131099867)
        )

        logoView.setImageDrawable(ResourceUtils.getDrawableCompat(context, logoRes))
        logoView.setColorFilter(ResourceUtils.getColorCompat(context, if (color == 0) 2131099864 else color))
    }
}
