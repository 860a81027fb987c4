/*
 * Holds one electricity bill inquiry result: the owner, address, reading dates, ids, detail rows
 * and prices.
 */
package app.bill.request

import model.BaseModel

class ElectricityInquiry(
    var type: String? = null,
    var typeId: String? = null,
    @get:JvmName("priceTomanValue") var priceToman: Long = 0,
    var priceRial: Long = 0,
    var billId: String? = null,
    var paymentId: String? = null,
    var id: String? = null,
    var ownerName: String? = null,
    var currentDate: String? = null,
    var previousDate: String? = null,
    var address: String? = null,
    var rows: ArrayList<InquiryInfo.InfoRow> = arrayListOf(),
    var price: Long = 0
) : BaseModel() {
    /**
     * Returns the same field that the getter renamed priceTomanValue reads.
     */
    fun priceToman(): Long = priceToman
}
