/*
 * Describes the JSON payload of a learn screen for Gson: a success flag, an info string and a list
 * of components. Each component bundles optional media, a badge, statistics, actions, buttons and
 * a more action. Most nested types pair a has-flag with a nullable payload. Media adds two helpers
 * that turn its raw duration and dimension fields into display text and a format check.
 */
package app.learn.model

import model.BaseModel
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Response model holding the learn components
 */
data class IncomeLearnResponse(
    @SerializedName("data") val data: Data? = null,
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("info") val info: String? = null
) : BaseModel() {

    /**
     * The component list stays null when the key is missing from the JSON, which is distinct from
     * an empty list.
     */
    data class Data(
        @SerializedName("components") val components: List<LearnComponent>? = null
    )

    /**
     * Each has-flag travels beside its nullable payload, and nothing here ties them together, so a
     * flag can be true while its payload is null. isLoading is transient, so it is left out of the
     * JSON. copy() hands the same flow instance to the copy.
     */
    data class LearnComponent(
        @SerializedName("id") val id: String? = null,
        @SerializedName("section") val section: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("hasMedia") val hasMedia: Boolean = false,
        @SerializedName("media") val media: Media? = null,
        @SerializedName("badge") val badge: Badge? = null,
        @SerializedName("hasStatistics") val hasStatistics: Boolean? = null,
        @SerializedName("statistics") val statistics: List<Statistic>? = null,
        @SerializedName("hasActions") val hasActions: Boolean = false,
        @SerializedName("actions") val actions: List<Action>? = null,
        @SerializedName("hasFilledButton") val hasFilledButton: Boolean = false,
        @SerializedName("filledButton") val filledButton: Button? = null,
        @SerializedName("hasTextButton") val hasTextButton: Boolean = false,
        @SerializedName("textButton") val textButton: Button? = null,
        @SerializedName("hasMore") val hasMore: Boolean = false,
        @SerializedName("moreAction") val moreAction: MoreAction? = null,
        @SerializedName("isNewComponent") val isNewComponent: Boolean = false,
        @Transient val isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    ) : BaseModel()

    data class Action(
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("buttonText") val buttonText: String? = null,
        @SerializedName("actionUrl") val actionUrl: String? = null
    ) : BaseModel()

    data class Button(
        @SerializedName("color") val color: String? = null,
        @SerializedName("actionUrl") val actionUrl: String? = null,
        @SerializedName("text") val text: String? = null
    ) : BaseModel()

    data class Statistic(
        @SerializedName("unit") val unit: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("value") val value: String? = null
    ) : BaseModel()

    /**
     * isSeen is mutable, so a badge can be marked seen in place without rebuilding its component.
     */
    data class Badge(
        @SerializedName("seen") var isSeen: Boolean = false,
        @SerializedName("url") val url: String? = null
    ) : BaseModel()

    /**
     * markupKey is mutable and can be changed after parsing, while actionUrl stays fixed.
     */
    data class MoreAction(
        @SerializedName("actionUrl") val actionUrl: String? = null,
        @SerializedName("markupKey") var markupKey: String? = null
    ) : BaseModel()

    data class Media(
        @SerializedName("isVideo") val isVideo: Boolean = false,
        @SerializedName("pictureUrl") val pictureUrl: String? = null,
        @SerializedName("videoUrl") val videoUrl: String? = null,
        @SerializedName("duration") val duration: Int? = null,
        @SerializedName("dimension") val dimension: String? = null,
    ) : BaseModel() {

        // Formats the duration as "mm:ss"
        fun formatDuration(): String {
            // A null duration counts as zero, which gives "00:00". mod keeps the seconds within
            // 0..59 because the divisor is positive.
            val seconds = (duration ?: 0).mod(60)
            val minutes = (duration ?: 0) / 60
            // For example, 125 gives 2 minutes and 5 seconds, so "02:05". Minutes are not capped,
            // so 6000 gives "100:00".
            return String.format("%02d:%02d", minutes, seconds)
        }

        // True when the dimension has the form "<int>:<int>"
        fun hasValidDimension(): Boolean {
            // A null dimension falls through to the elvis branch and returns false.
            return dimension?.let {
                // The string is split at the first colon only. "16:9" is valid, while "16:9:1"
                // fails because "9:1" does not parse, and "16:" and "abc" fail too.
                val width = if (it.contains(':')) it.substring(0, it.indexOf(':')).toIntOrNull() else null
                val height = if (it.contains(':')) it.substring(it.indexOf(':') + 1).toIntOrNull() else null
                width != null && height != null
            } ?: false
        }
    }
}
