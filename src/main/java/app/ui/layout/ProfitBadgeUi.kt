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

    private var profit = 0L
    private var expanded = true

    /** Shows [profit] (toman), grouped, followed by the currency while expanded. */
    fun setProfit(profit: Long) {
        this.profit = profit
        showText()
    }

    /** Expanded, the badge names the currency; collapsed, it shows the amount only. */
    fun setExpanded(isExpanded: Boolean) {
        expanded = isExpanded
        showText()
    }

    private fun showText() {
        val amount = PriceFormatter.format(profit)
        root.text = if (expanded) "$amount ${ctx.getString(R.string.toman)}" else amount
    }
}

/** A profit badge built in this Ui's context. */
fun Ui.profitBadgeUi(): ProfitBadgeUi = ProfitBadgeUi(ctx)
