/*
 * Pairs a plate number with its list of HotelInquiry tickets, which is empty by default.
 */
package app.bill.request

import model.BaseModel

class BillTicketsInfo(
    var plateNumber: String? = null,
    var tickets: ArrayList<HotelInquiry> = arrayListOf()
) : BaseModel()
