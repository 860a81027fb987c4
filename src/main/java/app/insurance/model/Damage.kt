/*
 * Holds one damage option decoded by Gson from an id key and a title key, and offers it for
 * selection through SelectableItem with the id as key and the title as label.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Damage(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("title")
    private val titlex: String = ""
) : SelectableItem, Serializable {
    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return titlex
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Damage) return false

        if (id != other.id) return false
        if (titlex != other.titlex) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    /**
     * Uses the same two fields as equals; for id 2 and title "A" the result is 31*2+65 = 127.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + titlex.hashCode()
        return result
    }

    override fun toString(): String {
        return "Damage(" +
                "id=$id, " +
                "titlex=$titlex" +
                ")"
    }
}
