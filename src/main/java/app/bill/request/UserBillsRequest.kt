/*
 * Request body listing a user's bill details, with each property written to JSON under its own
 * name by Gson. Every field defaults to an empty string, so unused fields are sent as empty
 * strings. Implementing Serializable lets the object also be written with Java serialization.
 */
package app.bill.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The first seven fields are var and can be filled in after construction; vinNumber, licenseNumber
 * and vehicleType are val and are fixed once the object is built.
 */
data class UserBillsRequest(
        @SerializedName("billType")
        var billType: String = "",
        @SerializedName("billTitle")
        var billTitle: String = "",
        @SerializedName("billId")
        var billId: String = "",
        @SerializedName("gasSubscriptionCode")
        var gasSubscriptionCode: String = "",
        @SerializedName("phoneNumber")
        var phoneNumber: String = "",
        @SerializedName("provider")
        var provider: String = "",
        @SerializedName("carCardNumber")
        var carCardNumber: String = "",
        @SerializedName("vinNumber")
        val vinNumber: String = "",
        @SerializedName("licenseNumber")
        val licenseNumber: String = "",
        @SerializedName("vehicleType")
        val vehicleType: String = "") : Serializable
