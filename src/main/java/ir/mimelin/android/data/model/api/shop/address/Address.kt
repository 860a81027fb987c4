/*
 * Holds a saved address. Its city and province are NameInfo objects, which also act as
 * SelectableItem entries.
 */
package ir.mimelin.android.data.model.api.shop.address

import app.ui.passenger.SelectableItem
import model.BaseModel

class Address(
    var addressId: String? = null,
    var city: NameInfo? = null,
    var province: NameInfo? = null,
    var title: String? = null,
    var address: String? = null,
    var postalCode: String? = null
) : BaseModel() {

    /** A city or province: its id and name. */
    class NameInfo(
        var id: String? = null,
        var name: String? = null,
        var nameFa: String? = null
    ) : java.io.Serializable, SelectableItem {
        /**
         * A null id or name becomes an empty string, so these getters never return null. There is
         * no logo, so getLogoUrl always returns an empty string.
         */
        override fun getItemId(): String = id.orEmpty()
        override fun getTitle(): String = name.orEmpty()
        override fun getLogoUrl(): String = ""
    }
}
