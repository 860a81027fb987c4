/*
 * Collects the insured's details, documents and delivery choice for finalising a car policy; toMap
 * flattens them into the call's form fields.
 */
package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize

import ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize.ImageField
import model.BaseModel

class CarInsuranceFinalizeRequest(
    @get:JvmName("identifierValue") var identifier: String? = null
) : BaseModel() {

    /** The insured's details. */
    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var nationalCode: String? = null
    var birthDate: String? = null

    /** The documents asked for (each with its uploaded url) and where and when the policy is delivered. */
    private var imageFields: ArrayList<ImageField> = arrayListOf()
    private var address: String? = null
    var city: String? = null
    var deliveryTime: String? = null

    fun getIdentifier(): String? = identifier

    fun imageFields(): ArrayList<ImageField> = imageFields

    /**
     * The list is copied, so later edits to the caller's list do not reach the request.
     */
    fun setImageFields(fields: List<ImageField>) {
        imageFields = ArrayList(fields)
    }

    fun setAddress(address: String) {
        this.address = address
    }

    /** Form fields of the call. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        // A null field is left out of the map rather than sent empty.
        identifier?.let { map["identifier"] = it }
        firstName?.let { map["firstName"] = it }
        lastName?.let { map["lastName"] = it }
        phone?.let { map["phone"] = it }
        nationalCode?.let { map["nationalCode"] = it }
        birthDate?.let { map["birthDate"] = it }
        // Only documents with a url are sent, each under the key documents[field], so a field
        // named front gives documents[front]. If two fields share a name, the later url is kept.
        imageFields.forEach { f -> f.url?.let { map["documents[${f.field}]"] = it } }
        address?.let { map["address"] = it }
        city?.let { map["city"] = it }
        deliveryTime?.let { map["deliveryTime"] = it }
        return map
    }
}
