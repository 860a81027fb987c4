/*
 * Builds a tappable tile that stacks a 48-unit square icon above a centered title on the theme's
 * selectable background. Callers fill it after construction through setTitle and setIcon, and
 * iconView stays public for direct access.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate

import ir.mimelin.android.widget.HSTextView

import util.AttrUtils
import app.util.ResourceUtils
import app.util.ViewExtensions
import views.TextViewUtils

class CharityShowcaseItemRow(context: Context) : LinearLayout(context) {
    private val titleView: HSTextView
    val iconView: ImageView
    
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Vector drawables are enabled on the compat resource path before any child view is
        // created, and this is a process-wide AppCompatDelegate setting.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // The selectable item background gives the whole tile touch feedback.
        TextViewUtils.setBackground(this, AttrUtils.resolveAttr(context, android.R.attr.selectableItemBackground))

        iconView = ImageView(context)
        
        addView(iconView, FrameLayout.LayoutParams(ResourceUtils.getDimenPx(48), ResourceUtils.getDimenPx(48)).apply {
            gravity = Gravity.CENTER
        })

        titleView = HSTextView(
            context,
            2131296264, 10f, 2131099782
        ).apply {
            gravity = Gravity.CENTER
        }

        addView(titleView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The 8-unit side margins keep a wide title off the tile's edges.
            topMargin = ResourceUtils.getDimenPx(8)
            rightMargin = ResourceUtils.getDimenPx(8)
            leftMargin = ResourceUtils.getDimenPx(8)
        })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
    
    fun setIcon(iconUrl: String) {
        ViewExtensions.loadRoundedImage(iconView, iconUrl)
    }
}
