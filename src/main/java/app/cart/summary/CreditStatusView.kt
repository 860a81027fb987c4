/*
 * Shows a rounded status strip, laid out right to left, with an icon followed by one line of text.
 * The strip's background is the single drawable held in backgroundDrawable, so setStatus restyles
 * the row in place by mutating that drawable, the text color and the icon. Until setStatus is
 * called, the row shows the padlock icon, the error_occurred string and a gray fill.
 */
package app.cart.summary

import ir.mimelin.android.R

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.getStringRes
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class CreditStatusView(override val ctx: Context) : Ui {

    override val root: LinearLayout
        get() = tableLayout


    /**
     * Shared with tableLayout as its background; setStatus changes its fill and stroke instead of
     * replacing it, so each change shows on the existing view.
     */
    val backgroundDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = ctx.resources.displayMetrics.density * 7f
        setColor(ResourceUtils.getColor(ctx, R.color.grayFaded))
    }

    val icon = ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        setImageResource(R.drawable.padlock)
    }

    val statusText = ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        typeface = FontUtils.regularFont(ctx)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        setTextColor(ResourceUtils.getColor(ctx, R.color.darkGray))
        text = this.getStringRes(R.string.error_occurred)
    }



    /**
     * Each call replaces the text with info. When the credit is not finished, the row gets a gray
     * fill with no stroke, dark gray text and the expand icon. When it is finished, the row gets a
     * colorPrimaryDark fill, a 1dp stroke in the same color as the text, and the done icon.
     */
    fun setStatus(info : String,isCreditFinished :Boolean)
    {
        statusText.text =info
        if (!isCreditFinished)
        {
            backgroundDrawable.setColor( ResourceUtils.getColor(ctx, R.color.grayFaded))
            // A zero stroke width removes the outline that an earlier finished state added.
            backgroundDrawable.setStroke((0 * ctx.resources.displayMetrics.density).toInt(),ResourceUtils.getColor(ctx, R.color.grayFaded))
            statusText.setTextColor(ResourceUtils.getColor(ctx, R.color.darkGray))
            icon.setImageResource(R.drawable.ic_history_expand_default)
        }
        else if (isCreditFinished)
        {
            backgroundDrawable.setColor( ResourceUtils.getColor(ctx, R.color.colorPrimaryDark))
            backgroundDrawable.setStroke((1 * ctx.resources.displayMetrics.density).toInt(),ResourceUtils.getColor(ctx, R.color.defaultColorTint))
            statusText.setTextColor( ResourceUtils.getColor(ctx, R.color.defaultColorTint))
            icon.setImageResource(R.drawable.ic_done)
        }
    }

        /**
         * Property initializers run in declaration order, so this layout, declared last, can use
         * backgroundDrawable, icon and statusText, which are already built.
         */
        private val tableLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        gravity = Gravity.CENTER_VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        background = backgroundDrawable
        addView(icon, LinearLayout.LayoutParams(
            (context.resources.displayMetrics.density * 22).toInt(),
            (22 * context.resources.displayMetrics.density).toInt()
        ).apply {
            val startMargin = (16 * context.resources.displayMetrics.density).toInt()
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
        })
        addView(statusText, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            val startMargin = (12 * context.resources.displayMetrics.density).toInt()
            if (Build.VERSION.SDK_INT >= 17) marginStart = startMargin else leftMargin = startMargin
        })
    }


}
