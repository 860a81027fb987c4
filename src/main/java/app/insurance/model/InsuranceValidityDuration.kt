/*
 * Represents one validity period option decoded by Gson; the numeric id becomes the selection key,
 * and the duration text is shown as the title.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceValidityDuration(
    @SerializedName("id")
    private val id: Int = 0,
    @SerializedName("duration")
    private val duration: String = ""
) : SelectableItem, Serializable {
    override fun getItemId(): String {
        return id.toString()
    }

    override fun getTitle(): String {
        return duration
    }

    /**
     * Both fields take part, so two options with the same id but different duration text are
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceValidityDuration) return false

        if (id != other.id) return false
        if (duration != other.duration) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals; for id 1 and duration "A" the result is 31+65 = 96.
        var result = id
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceValidityDuration(" +
                "id=$id, " +
                "duration=$duration" +
                ")"
    }
}
