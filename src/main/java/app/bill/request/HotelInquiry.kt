/*
 * Holds one ticket entry of a BillTicketsInfo: its ids, title, date, city, place and prices.
 */
package app.bill.request

import model.BaseModel

class HotelInquiry(
    var billId: String? = null,
    var paymentId: String? = null,
    var priceRial: Long = 0,
    var type: String? = null,
    var typeId: String? = null,
    @get:JvmName("priceTomanValue") var priceToman: Long = 0,
    var title: String? = null,
    var date: String? = null,
    var price: Long = 0,
    var typeCode: String? = null,
    var city: String? = null,
    var place: String? = null
) : BaseModel() {
    /**
     * Returns the same field as the priceTomanValue getter.
     */
    fun priceToman(): Long = priceToman
}
