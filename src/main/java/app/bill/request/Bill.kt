/*
 * Holds one bill to show or pay: its title, id, price, operator and detail rows.
 */
package app.bill.request

import app.flight.model.Operator
import model.BaseModel

class Bill(
    var title: String? = null,
    var id: String? = null,
    var rows: ArrayList<InquiryInfo.InfoRow> = arrayListOf(),
    var price: Long = 0,
    var operator: Operator? = null
) : BaseModel()
