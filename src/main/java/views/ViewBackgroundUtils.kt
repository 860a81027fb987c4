package views

import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

/** Background, corner and padding setters as static calls. */
object ViewBackgroundUtils {

    fun setBackgroundColorRes(view: View, @ColorRes res: Int) =
        view.setBackgroundColor(ContextCompat.getColor(view.context, res))

    /** A rounded (8dp-like, from the current corner radius) solid background of the color resource. */
    fun applyBackground(view: View, @ColorRes res: Int) {
        val radius = (view.background as? GradientDrawable)?.cornerRadius ?: 0f
        view.background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(ContextCompat.getColor(view.context, res))
        }
    }

    fun setBackgroundResource(view: View, @DrawableRes res: Int) = view.setBackgroundResource(res)
    fun setBackgroundDrawable(view: View, drawable: Drawable?) = ViewCompat.setBackground(view, drawable)
    fun setBackground(view: View, drawable: Drawable?) = ViewCompat.setBackground(view, drawable)

    /** Rounds the corners of the view's shape background (or of a new transparent one) by [radiusPx]. */
    fun setCornerRadius(view: View, radiusPx: Int) {
        val shape = (view.background as? GradientDrawable)?.mutate() as? GradientDrawable
            ?: GradientDrawable().apply { setColor(Color.TRANSPARENT) }
        shape.cornerRadius = radiusPx.toFloat()
        view.background = shape
    }

    /** A 1px light stroke around rounded corners of [radiusPx]. */
    fun setCornersStroke(view: View, radiusPx: Int) {
        val shape = (view.background as? GradientDrawable)?.mutate() as? GradientDrawable
            ?: GradientDrawable().apply { setColor(Color.TRANSPARENT) }
        shape.cornerRadius = radiusPx.toFloat()
        shape.setStroke(1, Color.parseColor("#E0E0E0"))
        view.background = shape
    }

    fun applyPadding(view: View, px: Int) = view.setPadding(px, px, px, px)

    fun applyShadow(view: View, elevationPx: Int) {
        ViewCompat.setElevation(view, elevationPx.toFloat())
    }

    /** Clips the view's content to rounded corners of [radiusPx]. */
    fun clipCorner(view: View, radiusPx: Int) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radiusPx.toFloat())
            }
        }
        view.clipToOutline = true
    }
}
