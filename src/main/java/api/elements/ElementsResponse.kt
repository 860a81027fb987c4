/*
 * Gson-mapped elements response: a success flag plus an optional Data wrapper that holds the
 * element list, with nested Param, Picture and Action value types. Fields absent from the JSON
 * keep the constructor defaults.
 */
package api.elements

import androidx.annotation.DrawableRes
import model.BaseModel
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.data.model.api.element.Element

data class ElementsResponse(

    @SerializedName("success")
    val isSuccess: Boolean = false,

    @SerializedName("data")
    val data: Data? = null,

    ) : BaseModel() {

    data class Data(
        @get:JvmName("elementsValue") @SerializedName("elements")
        val elements: List<Element> = emptyList()

    ) : BaseModel() {
        /**
         * The property getter is renamed to elementsValue on the JVM so that this explicit
         * getElements does not clash with it, and both return the same list.
         */
        fun getElements(): List<Element> = elements
    }

    data class Param(
        @SerializedName("key") val key: String = "",
        @SerializedName("value") val value: String = "",
    ) : BaseModel()

    /**
     * drawable defaults to -1 when no resource id is given.
     */
    data class Picture(
        @SerializedName("url") val url: String = "",
        @SerializedName("text") val text: String = "",
        @SerializedName("drawable") @DrawableRes val drawable: Int = -1,
    ) : BaseModel()

    data class Action(
        @SerializedName("uri") val uri: String? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("params") val params: List<Param> = emptyList(),
    ) : BaseModel()
}
