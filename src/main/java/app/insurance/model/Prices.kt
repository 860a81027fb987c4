/*
 * Carries one price quote decoded by Gson: a string id, a title, and four Toman amounts for the
 * base price, the final price, the coverage and the installment price. It implements only
 * Serializable, not SelectableItem, so it provides value-based equals, hashCode and toString but
 * no id, title or logo accessors.
 */
package app.insurance.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The id is a String here rather than an Int, so hashCode starts from id.hashCode() instead of the
 * raw number.
 */
class Prices(
    @SerializedName("id")
    private val id: String = "",
    @SerializedName("title")
    private val titlex: String = "",
    @SerializedName("priceToman")
    private val priceToman: Int = 0,
    @SerializedName("finalPriceToman")
    private val finalPriceToman: Int = 0,
    @SerializedName("coverToman")
    private val coverToman: Int = 0,
    @SerializedName("installmentPriceToman")
    private val installmentPriceToman: Int = 0,
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Prices) return false

        if (id != other.id) return false
        if (titlex != other.titlex) return false
        if (priceToman != other.priceToman) return false
        if (finalPriceToman != other.finalPriceToman) return false
        if (coverToman != other.coverToman) return false
        if (installmentPriceToman != other.installmentPriceToman) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + titlex.hashCode()
        // Each amount is added as a plain Int; for id "A" and title "B" the running value is
        // 31*65+66 = 2081 before priceToman is mixed in.
        result = 31 * result + priceToman
        result = 31 * result + finalPriceToman
        result = 31 * result + coverToman
        result = 31 * result + installmentPriceToman
        return result
    }

    override fun toString(): String {
        return "Prices(" +
                "id=$id, " +
                "titlex=$titlex, " +
                "priceToman=$priceToman, " +
                "finalPriceToman=$finalPriceToman, " +
                "coverToman=$coverToman, " +
                "installmentPriceToman=$installmentPriceToman" +
                ")"
    }

}
