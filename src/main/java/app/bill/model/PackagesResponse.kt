/*
 * Maps a package list response read with Gson. The data field holds categories, and each category
 * has a period and its PackageItem list. Items keep their price as a Rial string, and
 * getPriceToman turns it into Toman when it is called.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import model.BaseModel

class PackagesResponse : BaseModel() {

    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("data")
    var data: PackageCategories? = null

    class PackageCategories : Serializable {

        @SerializedName("categories")
        val categories: ArrayList<PackageCategory> = ArrayList()

    }

    class PackageCategory : Serializable {

        @SerializedName("period")
        var period: String? = null

        @SerializedName("packages")
        val packages: ArrayList<PackageItem> = ArrayList()

    }

    class PackageItem : Serializable {

        @SerializedName("id")
        val id: String = ""

        @SerializedName("volume")
        var volume: String? = ""

        @SerializedName("nightly_volume")
        var nightlyVolume: String? = ""

        @SerializedName("operator")
        var operator: String? = ""

        @SerializedName("period")
        var period: String? = ""

        @SerializedName("priceWithTaxRial")
        var priceWithTaxRial: String? = ""

        @SerializedName("title")
        var title: String? = ""

        @SerializedName("type")
        var type: String? = ""

        /**
         * Divides the Rial price by 10, so "125000" gives 12500. A null price gives null. Text
         * that is not a whole number, such as "" or "12.5", throws NumberFormatException, and this
         * method returns 0 instead.
         */
        fun getPriceToman(): Long? {
            return try {
                priceWithTaxRial?.toLong()?.div(10)
            } catch (nex: NumberFormatException) {
                0
            }

        }

    }
}
