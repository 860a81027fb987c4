/*
 * Describes the JSON body of a profit donation response as Gson-mapped data classes, each key
 * bound through @SerializedName. The top level carries a success flag, an info string and a
 * DonationData payload. That payload splits into a recurring-payment branch and a giveaway branch.
 * The giveaway branch holds referral-profit and cashback entries, each pointing to a count-and-sum
 * total. Nearly every field is nullable with a null default, so readers must null-check each
 * level.
 */
package app.donation

import com.google.gson.annotations.SerializedName
import model.BaseModel
import payment.PaymentResponse

data class ProfitDonationResponse(
    @SerializedName("data")
    val data: DonationData? = null,
    @SerializedName("success")
    val success: Boolean? = null,
    @SerializedName("info")
    val info: String? = null
) : BaseModel() {
    /**
     * Details may be null whatever the enabled flag says, since both are independently nullable.
     */
    data class RecurrentPayment(
        @SerializedName("enabled")
        val enabled: Boolean? = null,
        @SerializedName("details")
        val details: CharityRecurrentPayment? = null
    ) : BaseModel()

    data class Cashback(
        @SerializedName("hasDonated")
        val hasDonated: Boolean? = null,
        @SerializedName("shopCharityId")
        val shopCharityId: String? = null,
        @SerializedName("icon")
        val icon: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("sumOfGiveawayToRequestedCharity")
        val sumOfGiveawayToRequestedCharity: SumOfGiveawayToRequestedCharity? = null,
        @SerializedName("isThisRequestedCharity")
        val isThisRequestedCharity: Boolean? = null
    ) : BaseModel()

    data class Giveaway(
        @SerializedName("referralProfit")
        val referralProfit: ReferralProfit? = null,
        @SerializedName("cashback")
        val cashback: Cashback? = null
    ) : BaseModel()

    /**
     * Has the same keys and types as Cashback, but the two are distinct types and are not
     * interchangeable.
     */
    data class ReferralProfit(
        @SerializedName("hasDonated")
        val hasDonated: Boolean? = null,
        @SerializedName("shopCharityId")
        val shopCharityId: String? = null,
        @SerializedName("icon")
        val icon: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("sumOfGiveawayToRequestedCharity")
        val sumOfGiveawayToRequestedCharity: SumOfGiveawayToRequestedCharity? = null,
        @SerializedName("isThisRequestedCharity")
        val isThisRequestedCharity: Boolean? = null
    ) : BaseModel()

    data class SumOfGiveawayToRequestedCharity(
        @SerializedName("count")
        val count: Int? = null,
        @SerializedName("sum")
        val sum: Int? = null
    ) : BaseModel()

    data class DonationData(
        @SerializedName("recurrentPayment")
        val recurrentPayment: RecurrentPayment? = null,
        @SerializedName("giveaway")
        val giveaway: Giveaway? = null
    ) : BaseModel()

    /**
     * Unlike the other nested classes, its properties are mutable. The two notify flags are
     * non-null and default to false. The keys notifyOnPayment and notifyOnLowCredit map to the
     * is-prefixed property names.
     */
    data class CharityRecurrentPayment(
        @SerializedName("id")
        var id: String? = null,

        @SerializedName("period")
        var period: Int? = null,

        @SerializedName("finishAt")
        var finishAt: Number? = null,

        @SerializedName("priceRial")
        var priceRial: Int? = null,

        @SerializedName("notifyOnPayment")
        var isNotifyOnPayment: Boolean = false,

        @SerializedName("notifyOnLowCredit")
        var isNotifyOnLowCredit: Boolean = false,

        @SerializedName("transaction")
        var transaction: PaymentResponse.Payment.PaymentTransaction? = null
    ) : BaseModel()

}
