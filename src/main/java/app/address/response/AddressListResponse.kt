/*
 * Gson model for an address list reply. Only data is readable from outside, and every field has a
 * default, so missing JSON keys leave false or null.
 */
package app.address.response

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.shop.address.Address
import java.util.ArrayList
import model.BaseModel

data class AddressListResponse(
    @SerializedName("success")
    private val isSuccess: Boolean = false,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("info")
    private val info: String? = null
) : BaseModel() {

    data class Data(
        @SerializedName("addresses")
        val addresses: ArrayList<Address>? = null
    ) : BaseModel()
}
