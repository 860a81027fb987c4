/*
 * Maps the services status reply, whose data block has one entry per vehicle service, each saying
 * whether that service is external and at which URL. Gson fills the outer object, then
 * ServicesData, then each entry by JSON key. An absent key leaves null, so callers must check
 * every level.
 */
package app.vehicle

import model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response model for car services status data
 */
data class CarServicesStatusResponse(
    @SerializedName("data")
    val data: ServicesData? = null,

    @SerializedName("success")
    val success: Boolean? = null,

    @SerializedName("info")
    val info: String? = null
) : BaseModel() {

    /**
     * A service missing from the reply is a null field, not an entry with null values.
     */
    data class ServicesData(
        @SerializedName("carFines")
        val carFines: CarFines? = null,

        @SerializedName("myCars")
        val myCars: MyCars? = null,

        @SerializedName("technicalInspection")
        val technicalInspection: TechnicalInspection? = null,

        @SerializedName("carAccidents")
        val carAccidents: CarAccidents? = null,

        @SerializedName("negativeScore")
        val negativeScore: NegativeScore? = null
    ) : BaseModel()

    /**
     * CarFines lists its fields in a different order from its siblings, which has no effect
     * because Gson matches by key name.
     */
    data class CarFines(
        @SerializedName("externalUrl")
        val externalUrl: String? = null,

        @SerializedName("isExternal")
        val isExternal: Boolean? = null
    )

    data class MyCars(
        @SerializedName("isExternal")
        val isExternal: Boolean? = null,

        @SerializedName("externalUrl")
        val externalUrl: String? = null
    )

    data class TechnicalInspection(
        @SerializedName("isExternal")
        val isExternal: Boolean? = null,

        @SerializedName("externalUrl")
        val externalUrl: String? = null
    )

    /**
     * isExternal is a nullable Boolean, so a missing flag is null rather than false, and callers
     * must pick their own default.
     */
    data class CarAccidents(
        @SerializedName("isExternal")
        val isExternal: Boolean? = null,

        @SerializedName("externalUrl")
        val externalUrl: String? = null
    )

    data class NegativeScore(
        @SerializedName("isExternal")
        val isExternal: Boolean? = null,

        @SerializedName("externalUrl")
        val externalUrl: String? = null
    )
}
