/*
 * Represents a city decoded by Gson, together with its province id and the delivery schedule that
 * applies to it, and presents it for selection by id and name. Equality and hashing cover every
 * field, including the nested InsuranceDeliveryTime, so two cities differ whenever their schedules
 * differ.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No parameter has a default value, so Kotlin emits no no-argument constructor for this class.
 */
class InsuranceCity(
    @SerializedName("id")
    private val id: Int,
    @SerializedName("name")
    private val name: String,
    @SerializedName("provinceId")
    private val provinceId: Int,
    @SerializedName("deliveryTimeResponse")
    private val deliveryTimeResponse: InsuranceDeliveryTime
) : SelectableItem, Serializable {
    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceCity) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (provinceId != other.provinceId) return false
        if (deliveryTimeResponse != other.deliveryTimeResponse) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + provinceId
        // Delegates to InsuranceDeliveryTime.hashCode, which folds in its day lists, so hashing a
        // city walks through its whole schedule.
        result = 31 * result + deliveryTimeResponse.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceCity(" +
                "id=$id, " +
                "name=$name, " +
                "provinceID=$provinceId, " +
                "deliveryTimeResponse=$deliveryTimeResponse" +
                ")"
    }
}
