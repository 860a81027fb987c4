package carinsurance

import model.BaseModel

/** The invoice of an insurance order: the offer, the insured, the documents uploaded and the delivery chosen. */
class CarInvoiceData(
    var identifier: String? = null,
    var companyName: String? = null,
    var carName: String? = null,
    var insuredName: String? = null,
    var nationalCode: String? = null,
    var price: Long = 0,
    var documents: ArrayList<String>? = null,
    var address: String? = null,
    var deliveryCity: String? = null,
    var deliveryTime: String? = null
) : BaseModel()
