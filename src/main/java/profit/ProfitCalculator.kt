package profit

import common.GeneralProfitsResponse.Data.GeneralProfits.ProfitInfo
import common.GeneralProfitsResponse.Data.GeneralProfits.ProfitMarkup

/**
 * The user's profit on a payment: the profit amount times the user's profit rate. Null when the
 * amount is unknown.
 */
object ProfitCalculator {

    fun calculate(markup: ProfitMarkup, rate: Float): Double? =
        markup.amount?.let { it * rate.toDouble() }

    fun calculate(info: ProfitInfo, rate: Float): Double? =
        info.amount?.let { it * rate.toDouble() }
}
