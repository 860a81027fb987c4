package location

import app.ui.passenger.SelectableItem
import model.BaseModel

/** A city of a province, as the shop's city list (GET shop/cities) gives it; picked in the address form. */
class City(
    var id: String? = null,
    var name: String? = null
) : BaseModel(), SelectableItem {
    override fun getItemId(): String = id.orEmpty()
    override fun getTitle(): String = name.orEmpty()
    override fun getLogoUrl(): String = ""
}
