/*
 * Holds one payment's Gson-mapped fields: bill and payment ids, duration, Persian description,
 * numeric Rial price, type and typeId as text, and a price string.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName

class PaymentDetail {
    @SerializedName("billId")
    var billId: String? = null

    @SerializedName("paymentId")
    var paymentId: String? = null

    @SerializedName("duration")
    var duration: Int = 0

    @SerializedName("persianDescription")
    var persianDescription: String? = null

    @SerializedName("priceRial")
    var priceRial: Int = 0

    @SerializedName("type")
    var type: String? = null

    @SerializedName("typeId")
    var typeId: String? = null

    @SerializedName(value = "price")
    var price: String? = null
}
