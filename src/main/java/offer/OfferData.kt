/*
 * Holds one offer parsed from JSON by Gson, keeping every field private and exposing only the
 * company identity, the indicator, the tariff and the total discount. Amounts are typed as Number
 * and turned into display text on demand. Tariff, base tariff and delay penalty go through
 * formatPrice into a SpannableStringBuilder, while the total discount only gets a currency word
 * appended.
 */
package offer

import android.text.SpannableStringBuilder

import app.util.formatPrice

import com.google.gson.annotations.SerializedName

import model.BaseModel

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * can use it, and any key absent from the JSON then keeps its default here: an empty string,
 * false, zero or null.
 */
data class OfferData(
        @SerializedName("companyName")
        private val companyName: String = "",
        @SerializedName("indicator")
        private val indicator: Number? = null,
        @SerializedName("extraBimebazarDiscountValue")
        private val extraBimebazarDiscountValue: Number? = null,
        @SerializedName("discountValue")
        private val discountValue: Number? = null,
        @SerializedName("totalDiscountValue")
        private val totalDiscountValue: Number? = null,
        @SerializedName("hasActiveAgency")
        private val hasActiveAgency: Boolean = false,
        @SerializedName("tariff")
        private val tariff: Number? = null,
        @SerializedName("hasInstallmentPayment")
        private val hasInstallmentPayment: Boolean = false,
        @SerializedName("baseTariff")
        private val baseTariff: Number? = null,
        @SerializedName("discount")
        private val discount: Number = 0,
        @SerializedName("cid")
        private val cid: String = "",
        @SerializedName("marketShare")
        private val marketShare: Number? = null,
        @SerializedName("solvencyLevel")
        private val solvencyLevel: Number? = null,
        @SerializedName("companyLogo")
        private val companyLogo: String = "",
        @SerializedName("companyUrlName")
        private val companyUrlName: String = "",
        @SerializedName("discountAmount")
        private val discountAmount: Number? = null,
        @SerializedName("claimCenterNum")
        private val claimCenterNum: Number? = null,
        @SerializedName("hasMobileCompensation")
        private val hasMobileCompensation: Boolean = false,
        @SerializedName("complaintResponseTime")
        private val complaintResponseTime: Number? = null,
        @SerializedName("hasPaymentOnDelivery")
        private val hasPaymentOnDelivery: Boolean = false,
        @SerializedName("specialDiscountRate")
        private val specialDiscountRate: Number? = null,
        @SerializedName("specialDiscount")
        private val specialDiscount: Number? = null,
        @SerializedName("hasInsurerPromotion")
        private val hasInsurerPromotion: Boolean = false,
        @SerializedName("hasExpress")
        private val hasExpress: Boolean = false,
        @SerializedName("chequeImageRequired")
        private val chequeImageRequired: Boolean = false,
        @SerializedName("tax")
        private val tax: Number? = null,
        @SerializedName("deliveryOption")
        private val deliveryOption: String = "",
        @SerializedName("delay")
        private val delay: Number? = null,
        @SerializedName("dailyDelayCost")
        private val dailyDelayCost: Number? = null,
        @SerializedName("delayPenalty")
        private val delayPenalty: Number? = null,
        @SerializedName("newNoDamageFactor")
        private val newNoDamageFactor: Number? = null,
        @SerializedName("newDriverNoDamageFactor")
        private val newDriverNoDamageFactor: Number? = null,
        @SerializedName("description")
        private val description: String = ""
) : BaseModel() {

    fun getBaseTariffText(): SpannableStringBuilder? {
        // Null stays null at each step, so a missing base tariff yields null rather than empty
        // text. The number is turned into its plain toString form before formatPrice sees it.
        return baseTariff?.toString()?.formatPrice()?.let(::SpannableStringBuilder)
    }

    fun getCompanyLogo(): String = companyLogo

    fun getCompanyName(): String = companyName

    fun getCompanyUrlName(): String = companyUrlName

    fun getDelayPenaltyText(): SpannableStringBuilder? {
        return delayPenalty?.toString()?.formatPrice()?.let(::SpannableStringBuilder)
    }

    fun getTotalDiscountText(): String {
        // Unlike the tariff texts, this skips formatPrice and appends the currency word to the raw
        // toString value. A null total gives an empty string, not null.
        return totalDiscountValue?.let { it.toString() + " تومان" } ?: ""
    }

    fun getIndicator(): Number? = indicator

    fun getTariffText(): SpannableStringBuilder? {
        return tariff?.toString()?.formatPrice()?.let(::SpannableStringBuilder)
    }

    fun getTariff(): Number? = tariff

    fun getTotalDiscountValue(): Number? = totalDiscountValue

    // toLong truncates toward zero, so a total of 0.4 counts as no discount and returns false,
    // while 2500 returns true.
    fun hasTotalDiscountValue(): Boolean = !(totalDiscountValue?.toLong() == 0.toLong())
}
