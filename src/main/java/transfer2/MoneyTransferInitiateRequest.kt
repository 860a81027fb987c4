package transfer2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import model.BaseModel

/**
 * Keys must match the server's JSON names. Every field defaults to an empty string except
 * description, which defaults to null.
 */
data class MoneyTransferInitiateRequest(
    @SerializedName("sourcePan")
    private val sourcePan: String? = "",
    @SerializedName("destinationPan")
    private val destinationPan: String? = "",
    @SerializedName("amountRial")
    private val amountRial: String? = "",
    @SerializedName("clientDeviceId")
    private val clientDeviceId: String? = "",
    @SerializedName("clientUserAgent")
    private val clientUserAgent: String? = "",
    @SerializedName("description")
    private val description: String? = null
) : Serializable {

    /** Body of the initiate call: the encrypted JSON of the request under "data". */
    data class RequestData(
        @SerializedName("data")
        private val data: String
    ) : Serializable
}
