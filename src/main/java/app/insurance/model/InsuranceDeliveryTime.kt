/*
 * Groups the delivery options for a city, stored in InsuranceCity.deliveryTimeResponse: a title,
 * an express surcharge with its availability flag, and two lists of InsuranceDeliveryDay, one for
 * deliveries and one for visits. Each day in those lists holds its own time slots.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only visitDays is nullable, so equals compares it with a null-aware != and hashCode maps null to
 * 0, while deliveryDays is used directly.
 */
class InsuranceDeliveryTime(
    @SerializedName("title")
    private val titlex: String = "",
    @SerializedName("expressAmountToman")
    private val expressAmount: Int = 0,
    @SerializedName("isExpressAvailable")
    private val expressAvailable: Boolean = false,
    @SerializedName("deliveryDays")
    private val deliveryDays: ArrayList<InsuranceDeliveryDay> = ArrayList(),
    @SerializedName("visitDays")
    private val visitDays: ArrayList<InsuranceDeliveryDay>? = ArrayList()
) : SelectableItem, Serializable {

    override fun getTitle(): String {
        return titlex
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDeliveryTime) return false

        if (titlex != other.titlex) return false
        if (expressAmount != other.expressAmount) return false
        if (expressAvailable != other.expressAvailable) return false
        if (deliveryDays != other.deliveryDays) return false
        if (visitDays != other.visitDays) return false

        return true
    }

    /**
     * Every instance reports the same item id "0", so the id cannot tell two schedules apart;
     * equals compares the fields instead.
     */
    override fun getItemId(): String {
        return "0"
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = titlex.hashCode()
        result = 31 * result + expressAmount
        // The Boolean flag is folded into the hash as 1 or 0.
        result = 31 * result + (if (expressAvailable) 1 else 0)
        result = 31 * result + deliveryDays.hashCode()
        result = 31 * result + (visitDays?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InsuranceDeliveryTime(" +
                "titlex=$titlex, " +
                "expressAmount=$expressAmount, " +
                "expressAvailable=$expressAvailable, " +
                "deliveryDays=$deliveryDays, " +
                "visitDays=$visitDays" +
                ")"
    }

}
