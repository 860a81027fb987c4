package app.prefs.model

import com.google.gson.annotations.SerializedName
import model.BaseModel

/**
 * The shop's stored settings; [identifier] lists the selected ids.
 */
class ShopSettings(
    @SerializedName("identifier")
    private var identifier: List<String>? = null
) : BaseModel() {

    fun identifier(): List<String>? = identifier
}
