/*
 * Car model entry that selection lists show through SelectableItem by its id string and name, with
 * an empty logo URL.
 */
package vehiclemodel

import app.ui.passenger.SelectableItem
import model.BaseModel

/** A model of a [CarBrand]. */
class CarModel(
    var id: Int = 0,
    var name: String = "",
    var brandId: Int = 0
) : BaseModel(), SelectableItem {
    override fun getItemId(): String = id.toString()
    override fun getTitle(): String = name
    override fun getLogoUrl(): String = ""
}
