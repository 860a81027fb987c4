/*
 * Describes one delivery time slot within a day, decoded by Gson as an id, a shipping cost, a main
 * title and an hour title. Only the id and the main title reach SelectableItem; shippingCost and
 * hourTitle are used only for equality, hashing and string output.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDayTime(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("shippingCost")
    private val shippingCost: Int = 0,
    @SerializedName("mainTitle")
    private val mainTitle: String = "",
    @SerializedName("hourTitle")
    private val hourTitle: String = ""
) : SelectableItem, Serializable {

    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return mainTitle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDayTime) return false

        if (id != other.id) return false
        if (shippingCost != other.shippingCost) return false
        if (mainTitle != other.mainTitle) return false
        if (hourTitle != other.hourTitle) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = id
        // shippingCost is an Int and is added directly; for id 1 and shippingCost 10 the running
        // value is 31*1+10 = 41 before the two titles are folded in.
        result = 31 * result + shippingCost
        result = 31 * result + mainTitle.hashCode()
        result = 31 * result + hourTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDayTimes(" +
                "id=$id, " +
                "shippingCost=$shippingCost, " +
                "mainTitle=$mainTitle, " +
                "hourTitle=$hourTitle" +
                ")"
    }

}
