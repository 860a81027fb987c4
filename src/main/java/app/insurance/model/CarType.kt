/*
 * Describes a three-level vehicle catalogue decoded from JSON by Gson: a CarType holds a list of
 * CarBrand entries, and each CarBrand holds a list of CarModel entries. All three levels expose an
 * id, a title and a logo URL through SelectableItem, so each level can be listed and picked in the
 * same way. Equality and hashing are value-based and recurse through the nested lists, so two
 * trees are equal only when every brand and model matches in the same order.
 */
package app.insurance.model

import app.ui.passenger.SelectableItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * keys missing from the JSON keep these defaults.
 */
class CarType(
    @SerializedName("carType")
    private val carType: String = "",
    @SerializedName("carTypeId")
    private val carTypeId: Int = 0,
    @SerializedName("brandTitle")
    private val brandTitle: String = "",
    @SerializedName("modelTitle")
    private val modelTitle: String = "",
    @SerializedName("brands")
    private val brands: ArrayList<CarBrand>? = ArrayList()
) : SelectableItem, Serializable {
    /**
     * The numeric id becomes the selection key, so a carTypeId of 5 is reported as "5".
     */
    override fun getItemId(): String {
        return carTypeId.toString()
    }

    override fun getTitle(): String {
        return carType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarType) return false

        if (carType != other.carType) return false
        if (carTypeId != other.carTypeId) return false
        if (brandTitle != other.brandTitle) return false
        if (modelTitle != other.modelTitle) return false
        // brands is nullable, and Kotlin's != is null-aware, so a null list equals only another
        // null list.
        if (brands != other.brands) return false

        return true
    }

    override fun getLogoUrl(): String {
        return ""
    }

    override fun hashCode(): Int {
        var result = carType.hashCode()
        // Each field is mixed in with a factor of 31, in the same order that equals checks them;
        // for carType "A" and carTypeId 2 the running value is 31*65+2 = 2017 before the titles
        // are added.
        result = 31 * result + carTypeId
        result = 31 * result + brandTitle.hashCode()
        result = 31 * result + modelTitle.hashCode()
        // A null brand list contributes 0, which matches equals, where two null lists count as
        // equal.
        result = 31 * result + (brands?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CarTypes(" +
                "carType=$carType, " +
                "carTypeId=$carTypeId, " +
                "brandTitle=$brandTitle, " +
                "modelTitle=$modelTitle, " +
                "brands=$brands" +
                ")"
    }

    /**
     * Unlike the outer brands list, the models list here is not nullable, so equals and hashCode
     * use it without a null check.
     */
    class CarBrand(
        @SerializedName("id")
        private val id: Int = 0,
        @SerializedName("name")
        private val name: String = "",
        @SerializedName("latinName")
        private val latinName: String = "",
        @SerializedName("iconUrl")
        private val icon: String = "",
        @SerializedName("models")
        private val models: ArrayList<CarModel> = ArrayList()
    ) : SelectableItem, Serializable {
        override fun getItemId(): String {
            return id.toString()
        }

        /**
         * Only brands supply a logo, taken from the JSON iconUrl key; CarType and CarModel return
         * an empty string.
         */
        override fun getLogoUrl(): String {
            return icon
        }

        override fun getTitle(): String {
            return name
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CarBrand) return false

            if (id != other.id) return false
            if (name != other.name) return false
            if (latinName != other.latinName) return false
            if (icon != other.icon) return false
            // List equality compares the CarModel elements pairwise in order, so the same models
            // in a different order make two brands unequal.
            if (models != other.models) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id
            result = 31 * result + name.hashCode()
            result = 31 * result + latinName.hashCode()
            result = 31 * result + icon.hashCode()
            result = 31 * result + models.hashCode()
            return result
        }

        override fun toString(): String {
            return "CarBrand(" +
                    "id=$id, " +
                    "name=$name, " +
                    "latinName=$latinName, " +
                    "icon=$icon, " +
                    "models=$models" +
                    ")"
        }
    }

    class CarModel(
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
            if (other !is CarModel) return false

            if (id != other.id) return false
            if (name != other.name) return false

            return true
        }

        override fun getLogoUrl(): String {
            return ""
        }

        override fun hashCode(): Int {
            var result = id
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "CarModel(" +
                    "id=$id, " +
                    "name=$name" +
                    ")"
        }
    }
}
