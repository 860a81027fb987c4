package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import app.ui.passenger.SelectableItem
import model.BaseModel

/** A value with the name shown for it, as the insurance forms list them. */
class ValueName(
    var value: String? = null,
    var name: String? = null,
    var isSelected: Boolean = false,
    var icon: String? = null,
    @get:JvmName("logoUrlValue") var logoUrl: String? = null
) : BaseModel(), SelectableItem {
    override fun getItemId(): String = value ?: ""
    override fun getTitle(): String = name ?: ""
    override fun getLogoUrl(): String = logoUrl ?: icon ?: ""
}
