/*
 * Draws an optional arrow drawable on top of the button's normal content, repositioning it on
 * every size change so it sits at fixed dp bounds.
 */
package ir.mimelin.android.widget.bannerslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import ir.mimelin.android.widget.HSButton
import util.DimenUtils

class ArrowButton(context: Context) : HSButton(context, 0, 0) {

    /**
     * The button sets this drawable's bounds only in onSizeChanged, so assigning it after the view
     * is sized does not reposition it until the next size change.
     */
    var arrow: Drawable? = null

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            arrow?.draw(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Arrow is a 16dp square, inset 16dp from the left and vertically centred
        arrow?.setBounds(
            DimenUtils.dp(16),
            (h - DimenUtils.dp(16)) / 2,
            DimenUtils.dp(32),
            (h - DimenUtils.dp(16)) / 2 + DimenUtils.dp(16)
        )
    }
}
