/*
 * Maps a bill lookup response read with Gson. The data field holds a BillData, and its info field
 * holds a BillInfo with the bill and payment ids, type and prices as strings. BillInfo builds its
 * display title from typeId, not from its title field.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import app.flight.model.BillType
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable
import model.BaseModel

class BillResponse : BaseModel() {
    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("data")
    var data: BillData? = null

    inner class BillData : Serializable {

        @SerializedName("info")
        var info: BillInfo? = null
    }

    class BillInfo : Serializable {

        var billId: String? = null

        var title: String? = null

        var paymentId: String? = null

        @SerializedName(value = "type")
        var type: String? = null

        @SerializedName(value = "typeId")
        var typeId: Int = 0

        @SerializedName("priceToman")
        var priceToman: String? = null

        @SerializedName("priceRial")
        var priceRial: String? = null

        /**
         * Exposed to Java as getBillTitle because a plain getTitle would clash with the title
         * property's getter. The typeId is turned into text before the lookup, so typeId 3 looks
         * up "3", and the BillType found is formatted into buy_bill_title.
         */
        @JvmName("getBillTitle")
        fun getTitle(): String {
            return Base.get().getString(R.string.buy_bill_title,
                    BillType.fromTypeId(typeId.toString() + ""))
        }
    }
}
