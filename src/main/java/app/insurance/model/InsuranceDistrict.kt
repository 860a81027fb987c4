/*
 * Holds a district decoded by Gson as an id and a name. It is offered for selection through
 * SelectableItem with the id as key and the name as label, and equals and hashCode both use these
 * two fields.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDistrict(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("name")
    private val name: String = ""
) : SelectableItem, Serializable {
    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDistrict) return false

        if (id != other.id) return false
        if (name != other.name) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    /**
     * For id 4 and name "A" the result is 31*4+65 = 189.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDistrict(" +
                "id=$id, " +
                "name=$name" +
                ")"
    }

}
