/*
 * Models a purchase order details response as read by Gson, with success and info around an
 * optional Data payload. Data ties the order together: delivery info leads to an address with
 * province and city, and items, order info, payment totals, state and transaction info sit beside
 * it. Every field is nullable with a null default, so a key missing from the JSON stays null and
 * does not fail parsing. Because all constructor parameters have defaults, Kotlin emits a
 * no-argument constructor that Gson can use, which is what lets ProductItem's flow start with its
 * initial value.
 */
package app.charity.model

import com.google.gson.annotations.SerializedName

import kotlinx.coroutines.flow.MutableStateFlow
import model.BaseModel

/**
 * SerializedName fixes each JSON key, so renaming a Kotlin property does not change which key is
 * read.
 */
data class PurchaseOrderDetailsResponse(
    @SerializedName("data") val `data`: Data? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("info") val info: String? = null
):BaseModel () {
   data class DeliveryInfo(
        @SerializedName("address") val address: Address? = null,
        @SerializedName("userPhone") val userPhone: String? = null,
        @SerializedName("userName") val userName: String? = null
    ):BaseModel ()

    /**
     * productCountFlow is transient, and Gson skips transient fields by default, so it is never
     * read from or written to JSON and starts as Pair(0, false). As a constructor property it
     * still counts in equals and hashCode, and copy() hands the same flow instance to the copy, so
     * both copies share one state.
     */
    data class ProductItem(
        @SerializedName("productId") val productId: String? = null,
        @SerializedName("productTitle") val productTitle: String? = null,
        @SerializedName("productQuantity") val productQuantity: Int? = null,
        @SerializedName("productBasePrice") val productBasePrice: Int? = null,
        @SerializedName("totalItemPriceRial") val totalItemPriceRial: Int? = null,
        @SerializedName("totalItemPriceRialWithDiscount") val totalItemPriceRialWithDiscount: Int? = null,
        @SerializedName("shopTitle") val shopTitle: String? = null,
        @SerializedName("productIcon") val productIcon: String? = null,
        @SerializedName("productDiscountPercent") val productDiscountPercent: Int? = null,
        @SerializedName("colorData") val colorData: ColorData? = null,
        @Transient
        var productCountFlow: MutableStateFlow<Pair<Int,Boolean>> = MutableStateFlow(Pair(0,false))
    ) : BaseModel()



    data class Province(
        @SerializedName("name") val name: String? = null,
        @SerializedName("nameFa") val nameFa: String? = null
    ):BaseModel ()

    /**
     * Money amounts here and in ProductItem, OrderInfo and PaymentDetails are Int, so a JSON
     * number outside Int's range makes parsing fail.
     */
    data class TransactionInfo(
        @SerializedName("bankTrackingNumber") val bankTrackingNumber: String? = null,
        @SerializedName("issuedAt") val issuedAt: Long? = null,
        @SerializedName("trackingNumber") val trackingNumber: String? = null,
        @SerializedName("totalPayedPriceRial") val totalPayedPriceRial: Int? = null,
        @SerializedName("isPayed") val isPayed: Boolean? = null
    ):BaseModel ()

    data class OrderInfo(
        @SerializedName("packDeliveryTrackingNumber") val packDeliveryTrackingNumber: String? = null,
        @SerializedName("shippingCost") val shippingCost: Int? = null,
        @SerializedName("shortIdentifier") val shortIdentifier: String? = null,
        @SerializedName("issuedAt") val issuedAt: Long? = null
    ):BaseModel ()

    /**
     * items is null, not an empty list, when the key is absent, so callers have to handle both
     * null and empty.
     */
    data class Data(
        @SerializedName("deliveryInfo") val deliveryInfo: DeliveryInfo? = null,
        @SerializedName("orderInfo") val orderInfo: OrderInfo? = null,
        @SerializedName("state") val state: State? = null,
        @SerializedName("paymentDetails") val paymentDetails: PaymentDetails? = null,
        @SerializedName("items") val items: ArrayList<ProductItem>? = null,
        @SerializedName("transactionInfo") val transactionInfo: TransactionInfo? = null
    ):BaseModel ()

    data class PaymentDetails(
        @SerializedName("totalDiscountRial") val totalDiscountRial: Int? = null,
        @SerializedName("totalShippingCost") val totalShippingCost: Int? = null,
        @SerializedName("totalPackPriceRial") val totalPackPriceRial: Int? = null,
        @SerializedName("totalPayedPriceRial") val totalPayedPriceRial: Int? = null
    ):BaseModel ()

    data class State(
        @SerializedName("color") val color: String? = null,
        @SerializedName("key") val key: String? = null,
        @SerializedName("persian") val persian: String? = null
    ):BaseModel ()

    data class Address(
        @SerializedName("postalAddress") val postalAddress: String? = null,
        @SerializedName("province") val province: Province? = null,
        @SerializedName("city") val city: City? = null,
        @SerializedName("postalCode") val postalCode: String? = null,
        @SerializedName("title") val title: String? = null
    ):BaseModel ()

    data class City(
        @SerializedName("name") val name: String? = null,
        @SerializedName("nameFa") val nameFa: String? = null
    ):BaseModel ()

    data class ColorData(
        @SerializedName("value") val value: String? = null,
        @SerializedName("key") val key: String? = null
    ):BaseModel ()
}
