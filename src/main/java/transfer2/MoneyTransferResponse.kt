/*
 * Gson-mapped transfer response: a success flag plus an optional data block of identifier,
 * receiver name, source and destination pan, and amount, each as a string. The no-argument
 * constructors let the declared defaults stand for missing keys.
 */
package transfer2

import com.google.gson.annotations.SerializedName
import model.BaseModel

class MoneyTransferResponse : BaseModel() {

    @SerializedName("success")
    private val success = false

    @SerializedName("data")
    val data: MoneyTransferData? = null

    class MoneyTransferData : BaseModel() {

        @SerializedName("identifier")
        val identifier = ""

        @SerializedName("receiverName")
        val receiverName = ""

        @SerializedName("sourcePan")
        val sourcePan = ""

        @SerializedName("destinationPan")
        val destinationPan = ""

        @SerializedName("amountRial")
        val amountRial = ""
    }
}
