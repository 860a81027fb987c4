package common

import model.BaseModel
import java.io.Serializable

/** The user's profit settings for each service (bills, direct charge, charge code, mobile internet). */
class GeneralProfitsResponse(
    var success: Boolean = false,
    var data: Data? = null
) : BaseModel() {

    @get:JvmName("isSuccessValue")
    val isSuccess: Boolean
        get() = success

    fun isSuccess(): Boolean = success

    class Data(
        var generalProfits: GeneralProfits? = null
    ) : Serializable {

        class GeneralProfits(
            var profitMarkup: ProfitMarkup? = null,
            var profitRate: ProfitRate? = null,
            var profitInfo: ProfitInfo? = null,
            var mobileNetProfit: ProfitDetail? = null,
            var directChargeProfit: ProfitDetail? = null,
            var chargeCodeProfit: ProfitDetail? = null
        ) : Serializable {

            /** The bill profit under its other name. */
            val profit: ProfitMarkup?
                get() = profitMarkup

            val rate: ProfitRate?
                get() = profitRate

            fun profitInfo(): ProfitInfo? = profitInfo
            fun mobileNetProfit(): ProfitDetail? = mobileNetProfit
            fun directChargeProfit(): ProfitDetail? = directChargeProfit
            fun chargeCodeProfit(): ProfitDetail? = chargeCodeProfit

            override fun toString(): String =
                "GeneralProfits(profitMarkup=$profitMarkup, profitRate=$profitRate, profitInfo=$profitInfo)"

            /** The bill profit: its markup key, and whether a percentage of it is given away. */
            class ProfitMarkup(
                var markupKey: String? = null,
                var amount: Long? = null,
                var details: Details? = null
            ) : Serializable {
                val key: String?
                    get() = markupKey

                val detail: Details?
                    get() = details
            }

            class Details(
                var enabled: Boolean? = null,
                var percent: Int? = null,
                var amount: Long? = null
            ) : Serializable

            class ProfitRate(
                var value: Float? = null
            ) : Serializable

            /** The base amount the service profits are a percentage of. */
            class ProfitInfo(
                var amount: Long? = null,
                var markUpKey: String? = null,
                var isShown: Boolean? = null,
                var options: Options? = null
            ) : Serializable {
                fun amount(): Long? = amount

                /** How many profit options there are, and whether they show as a percentage. */
                class Options(
                    var count: Int? = null,
                    var isShown: Boolean? = null
                ) : Serializable
            }

            /** A service's profit: a percentage of the base amount, or a fixed amount. */
            class ProfitDetail(
                var markupKey: String? = null,
                var percent: Float? = null,
                var amount: Long? = null,
                var extra: Extra? = null
            ) : Serializable {
                fun markupKey(): String? = markupKey
                fun extra(): Extra? = extra

                /** [percent] of [base] when both are set, else the fixed [amount]. */
                fun getAmount(base: Long?): Double? {
                    val p = percent
                    return if (p != null && base != null) base * p / 100.0 else amount?.toDouble()
                }
            }

            /** An extra share given away from the profit. */
            class Extra(
                var extended: Boolean = false,
                var percent: Int = 0
            ) : Serializable {
                fun isExtended(): Boolean = extended
                fun percent(): Int = percent
            }
        }
    }

    class GeneralProfits(
        var profit: Long = 0,
        var rate: String? = null
    ) : java.io.Serializable
}
