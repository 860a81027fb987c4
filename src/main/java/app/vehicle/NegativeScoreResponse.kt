/*
 * Maps the negative score reply into a success flag and a data block with offense count, license
 * number and score.
 */
package app.vehicle

import model.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Response model for negative score data
 */
data class NegativeScoreResponse(
    @SerializedName("data")
    val data: NegativeScoreData? = null,

    @SerializedName("success")
    val success: Boolean? = null
) : BaseModel() {

    /**
     * All three values arrive as strings, so any numeric use needs parsing and a null or
     * non-numeric check.
     */
    data class NegativeScoreData(
        @SerializedName("offenseCount")
        val offenseCount: String? = null,

        @SerializedName("licenseNumber")
        val licenseNumber: String? = null,

        @SerializedName("negativeScore")
        val negativeScore: String? = null
    )
}
