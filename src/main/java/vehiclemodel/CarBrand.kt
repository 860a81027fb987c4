package vehiclemodel

import app.ui.passenger.SelectableItem
import model.BaseModel

/** A car brand of the car-body insurance lists; [type] tells cars from other vehicles. */
class CarBrand(
    var id: Int = 0,
    var name: String = "",
    var type: String? = null,
    var iconUrl: String = "",
    var models: ArrayList<CarModel> = arrayListOf()
) : BaseModel(), SelectableItem {
    /** The brand's code, by which its models are looked up. */
    fun code(): Int = id

    fun name(): String = name

    override fun getItemId(): String = id.toString()
    override fun getTitle(): String = name
    override fun getLogoUrl(): String = iconUrl
}
