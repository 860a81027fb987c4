/*
 * Gson response wrapper holding a list of categories, empty by default, and a success flag.
 */
package app.charity.model

import model.BaseModel
import com.google.gson.annotations.SerializedName

data class CategoryVitrinResponse(

    @SerializedName("data")
    var data: List<Category> = emptyList(),

    @SerializedName("success")
    private var success: Boolean? = null
) : BaseModel()
