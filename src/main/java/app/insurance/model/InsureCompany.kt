/*
 * Describes an insurance company decoded by Gson: an id, a company name, an icon URL and a list of
 * helper images whose element type is left as Any. The id and the name feed SelectableItem, while
 * equals and hashCode cover all four fields.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Unlike the other models, the fields here are private vars declared in the class body with
 * initial values. The class therefore has only the implicit no-argument constructor, and nothing
 * in it reassigns the fields after construction.
 */
class InsureCompany : SelectableItem, Serializable {

    @SerializedName("id")
    private var id: Int = 0

    @SerializedName("companyName")
    private var companyName: String = ""

    @SerializedName("iconUrl")
    private var iconUrl: String = ""

    @SerializedName("thirdHelperImages")
    private var thirdHelperImages: ArrayList<Any> = ArrayList()

    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return companyName
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsureCompany) return false

        if (id != other.id) return false
        if (companyName != other.companyName) return false
        if (iconUrl != other.iconUrl) return false
        if (thirdHelperImages != other.thirdHelperImages) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + companyName.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + thirdHelperImages.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsureCompany(" +
                "id=$id, " +
                "companyName=$companyName, " +
                "iconUrl=$iconUrl, " +
                "thirdHelperImages=$thirdHelperImages" +
                ")"
    }
}
