package delivery

import app.ui.passenger.SelectableItem
import model.BaseModel

/** A choice of delivery: a city the insurance is delivered in, or a province of the shop's address form with its [cities]. */
class DeliveryOption(
    var id: String? = null,
    var name: String? = null,
    var cities: ArrayList<location.City> = arrayListOf()
) : BaseModel(), SelectableItem {
    override fun getItemId(): String = id.orEmpty()
    override fun getTitle(): String = name.orEmpty()
    override fun getLogoUrl(): String = ""
}
