/*
 * Maps the technical visit reply through Gson into a success flag and one record of a vehicle's
 * inspection status and expiry.
 */
package app.vehicle

import model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response model for technical visit data
 */
data class TechnicalVisitResponse(
    @SerializedName("data")
    val data: TechnicalVisitData? = null,

    @SerializedName("success")
    val success: Boolean? = null
) : BaseModel() {

    /**
     * Only isExpired is a Boolean, and expireDate stays a raw string, so expiry comes from the
     * server and is not computed here from the date.
     */
    data class TechnicalVisitData(
        @SerializedName("statusEn")
        val statusEn: String? = null,

        @SerializedName("statusDescription")
        val statusDescription: String? = null,

        @SerializedName("vin")
        val vin: String? = null,

        @SerializedName("expireDate")
        val expireDate: String? = null,

        @SerializedName("status")
        val status: String? = null,

        @SerializedName("isExpired")
        val isExpired: Boolean? = null
    )
}
