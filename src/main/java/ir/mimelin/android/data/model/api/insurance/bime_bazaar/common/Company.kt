package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import model.BaseModel

class Company(
    var name: String? = null,
    @get:JvmName("urlNameValue") var urlName: String? = null,
    var logo: String? = null
) : BaseModel() {

    fun getUrlName(): String? = urlName
}
