/*
 * Request parameters for fetching elements, turned by toQueryParams into a string map where client
 * is always present and type and section appear only when non-null.
 */
package api.elements

import model.BaseModel
import com.google.gson.annotations.SerializedName
import app.util.ElementType

data class ElementsRequest(
    @SerializedName("client")
    val client: String = "android",

    @SerializedName("type")
    val elementType: ElementType? = null,

    @SerializedName("section")
    val section: String? = null,
) : BaseModel() {

    fun toQueryParams(): Map<String, String> {
        return hashMapOf<String, String>().apply {
            this["client"] = client

            elementType?.let {
                // The query value is the type property of ElementType.
                this["type"] = it.type
            }

            section?.let {
                this["section"] = it
            }
        }
    }
}
