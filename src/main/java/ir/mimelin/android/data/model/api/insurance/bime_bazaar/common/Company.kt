/*
 * Shows an insurance company as a selectable item: urlName serves as the item id, and any null
 * field reads as an empty string.
 */
package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import app.ui.passenger.SelectableItem
import model.BaseModel

class Company(
    var name: String? = null,
    @get:JvmName("urlNameValue") var urlName: String? = null,
    var logo: String? = null
) : BaseModel(), SelectableItem {

    fun getUrlName(): String? = urlName

    override fun getItemId(): String = urlName ?: ""
    override fun getTitle(): String = name ?: ""
    override fun getLogoUrl(): String = logo ?: ""
}
