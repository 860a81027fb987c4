package ir.mimelin.android.data.model.api.shop.address

import model.BaseModel

class Address(
    var addressId: String? = null,
    var city: String? = null,
    var province: String? = null,
    var title: String? = null,
    var address: String? = null,
    var postalCode: String? = null
) : BaseModel() {

    class NameInfo : java.io.Serializable
}
