/*
 * Maps a JSON accidents reply through Gson into a success flag and a data block holding the list
 * of accident records. Each @SerializedName gives the JSON key, and every field has a default, so
 * a key missing from the reply leaves null or, for the list, an empty list.
 */
package app.vehicle

import model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response model for car accidents data
 */
data class CarAccidentsResponse(
    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("success")
    val success: Boolean? = null
) : BaseModel() {

    /**
     * The list defaults to empty when "accidents" is absent, so callers can iterate without a null
     * check, but an explicit JSON null is still written by Gson's reflection.
     */
    data class Data(
        @SerializedName("accidents")
        val accidents: ArrayList<AccidentsItem> = ArrayList()
    )

    /**
     * Every value here, the date included, stays the raw string as sent and is not parsed or
     * checked.
     */
    data class AccidentsItem(
        @SerializedName("date")
        val date: String? = null,

        @SerializedName("culprit")
        val culprit: String? = null,

        @SerializedName("reason")
        val reason: String? = null,

        @SerializedName("carColor")
        val carColor: String? = null,

        @SerializedName("province")
        val province: String? = null,

        @SerializedName("location")
        val location: String? = null,

        @SerializedName("stationName")
        val stationName: String? = null,

        @SerializedName("vin")
        val vin: String? = null,

        @SerializedName("plateNumber")
        val plateNumber: String? = null,

        @SerializedName("type")
        val type: String? = null
    )
}
