/*
 * Gson model pairing a code with its expiry date, both kept as nullable strings.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName

data class CodeInfo(
    @SerializedName("code")
    var code: String? = null,

    @SerializedName("expireDate")
    var expireDate: String? = null
) : BaseModel()
