/*
 * Builds a card row in code: an icon and a right-aligned two-line text column overlap inside a
 * FrameLayout, and that frame is the only child of this LinearLayout, with 16dp start, end and top
 * margins. All child views are created once in init and kept in fields. setData and
 * setTitleTextColor only change the text, colors and image on those existing views. The name line
 * shows "name-bankName" only when both parts are non-empty.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import colors.ColorResolver
import app.util.FontUtils
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded

class RowCardsInfo(context: Context) : LinearLayout(context) {
    private val nameView: TextView
    private val cardNumberView: TextView
    private val iconView: ImageView

    /**
     * Fills the row from the given values; id goes straight to setImageResource, so it must be a
     * drawable resource id. Examples: name "X" with bankName "Y" gives "X-Y"; name "X" with an
     * empty bankName gives "X"; an empty name with bankName "Y" gives an empty line, because the
     * else branch uses name alone.
     */
    fun setData(name: String, bankName: String, cardNumber: String, id: Int) {
        if (name.isNotEmpty() && bankName.isNotEmpty()) {
            nameView.text = String.format("%s-%s", name, bankName)
        } else {
            nameView.text = name
        }
        cardNumberView.text = cardNumber
        iconView.setImageResource(id)
    }

    /**
     * colorId is a color resource id, not a color int; it is resolved through ColorResolver
     * against the name view's context.
     */
    fun setTitleTextColor(colorId: Int) {
        nameView.setTextColor(ColorResolver.resolve(nameView.context, colorId))
    }

    init {
        // Name line: 16sp, right-aligned, in the app typeface. Its starting color comes from a
        // resource here and can later be replaced by setTitleTextColor.
        nameView = this.context.viewFactory
            .invoke(TextView::class.java, this.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getTypeface(context)
            setTextColor(ColorResolver.resolve(this.context, 2131099782))
            textSize = 16f
            gravity = Gravity.RIGHT
        }

        // Card number line: smaller 12sp text shown under the name, also right-aligned.
        cardNumberView = this.context.viewFactory
            .invoke(TextView::class.java, this.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.getTypeface(context)
            setTextColor(ColorResolver.resolve(this.context, 2131099818))
            textSize = 12f
            gravity = Gravity.RIGHT
        }

        iconView = this.context.viewFactory
            .invoke(ImageView::class.java, this.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
        }

        // Vertical column that puts the name above the card number, each as wide as the column.
        val textLayout = LinearLayout(this.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            orientation = LinearLayout.VERTICAL
            addView(
                nameView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            addView(
                cardNumberView,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
        }

        // The icon and the text column overlap in this frame. The icon keeps its own size at the
        // start edge, while the text column spans the full width aligned right, so long text can
        // run under the icon.
        val frame = FrameLayout(this.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            addView(
                iconView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = -1
                    gravity = Gravity.START
                }
            )
            addView(
                textLayout,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    gravity = -1
                    gravity = Gravity.RIGHT
                }
            )
        }

        // Margins scale by display density, so 16 becomes 16dp in pixels; at density 2.0 each
        // margin is 32px. Below API 17, marginStart and marginEnd are not available, so plain left
        // and right margins are set instead.
        addView(
            frame,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val endMargin = (this@RowCardsInfo.context.resources.displayMetrics.density * 16).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginEnd = endMargin
                } else {
                    rightMargin = endMargin
                }
                val startMargin = (this@RowCardsInfo.context.resources.displayMetrics.density * 16).toInt()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    marginStart = startMargin
                } else {
                    leftMargin = startMargin
                }
                topMargin = (16 * this@RowCardsInfo.context.resources.displayMetrics.density).toInt()
            }
        )
    }
}
