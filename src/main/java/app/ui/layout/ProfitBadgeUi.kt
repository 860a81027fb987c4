package app.ui.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import app.util.PriceFormatter
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui

/**
 * A small rounded badge showing a profit amount in toman.
 */
class ProfitBadgeUi(override val ctx: Context) : Ui {

    override val root: TextView = TextView(ctx).apply {
        gravity = Gravity.CENTER
        textSize = 12f
        setTextColor(Color.WHITE)
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad / 2, pad, pad / 2)
        background = GradientDrawable().apply {
            cornerRadius = 12 * resources.displayMetrics.density
            setColor(Color.parseColor("#4CAF50"))
        }
    }

    /** Shows [profit] (toman), grouped, followed by the currency. */
    fun setProfit(profit: Long) {
        root.text = "${PriceFormatter.format(profit)} ${ctx.getString(R.string.toman)}"
    }
}

/** A profit badge built in this Ui's context. */
fun Ui.profitBadgeUi(): ProfitBadgeUi = ProfitBadgeUi(ctx)
