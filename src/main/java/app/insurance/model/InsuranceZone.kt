/*
 * Describes a region decoded by Gson, with an id, a code, a name, a capital and the InsuranceCity
 * entries it contains, each of which carries its own delivery schedule. Selection uses the id as
 * the key and the name as the label; code and capital appear only in equality, hashing and
 * toString.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceZone(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("code")
    private val code: String = "",
    @SerializedName("name")
    private val name: String = "",
    @SerializedName("capital")
    private val capital: String = "",
    @SerializedName("cities")
    private val cities: ArrayList<InsuranceCity> = ArrayList()
) : SelectableItem, Serializable {

    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceZone) return false

        if (id != other.id) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (capital != other.capital) return false
        // Compares the city lists pairwise in order, which recurses into each city's delivery
        // schedule, so a change anywhere in a schedule makes two zones unequal.
        if (cities != other.cities) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + capital.hashCode()
        result = 31 * result + cities.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceZone(" +
                "id=$id, " +
                "code=$code, " +
                "name=$name, " +
                "capital=$capital, " +
                "cities=$cities" +
                ")"
    }
}
