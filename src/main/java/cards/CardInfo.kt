package cards

import model.BaseModel

class CardInfo(
    var title: String? = null,
    var subtitle: String? = null,
    var iconRes: Int = 0,
    var details: Details? = null,
    var type: String? = null
) : BaseModel() {

    /** The numbers a saved bill is known by; which ones are set depends on its type. */
    class Details(
        var billIdInfo: NumberInfo? = null,
        var subscriptionInfo: NumberInfo? = null,
        var accountInfo: NumberInfo? = null,
        var phone: NumberInfo? = null,
        var bill: BillRef? = null
    ) : java.io.Serializable

    class NumberInfo(
        var number: String? = null
    ) : java.io.Serializable

    class BillRef(
        var billId: String? = null
    ) : java.io.Serializable
}
