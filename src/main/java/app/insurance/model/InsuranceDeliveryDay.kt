/*
 * Models one selectable delivery day decoded by Gson, carrying a day name, a date string, a day id
 * and the InsuranceDayTime slots offered that day. Selection uses dayId as the key and dayName as
 * the label.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDeliveryDay(
    @SerializedName("dayName")
    private val dayName: String = "",
    @SerializedName("persianDate")
    private val persianDate: String = "",
    @SerializedName("dayId")
    private val dayId: Int = 0,
    @SerializedName("times")
    private val times: ArrayList<InsuranceDayTime> = ArrayList()
) : SelectableItem, Serializable {
    override fun getItemId(): String {
        return dayId.toString()
    }

    override fun getTitle(): String {
        return dayName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDeliveryDay) return false

        if (dayName != other.dayName) return false
        if (persianDate != other.persianDate) return false
        if (dayId != other.dayId) return false
        // List equality checks the size and then each InsuranceDayTime in order, so identical
        // slots listed in a different order make two days unequal.
        if (times != other.times) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    /**
     * Hashing starts from dayName rather than from the id, following the same field order that
     * equals uses.
     */
    override fun hashCode(): Int {
        var result = dayName.hashCode()
        result = 31 * result + persianDate.hashCode()
        result = 31 * result + dayId
        result = 31 * result + times.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDeliveryDay(" +
                "dayName=$dayName, " +
                "persianDate=$persianDate, " +
                "dayId=$dayId, " +
                "times=$times" +
                ")"
    }
}
