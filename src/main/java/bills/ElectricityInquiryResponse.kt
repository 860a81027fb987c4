/*
 * Response whose optional data pairs a list of electricity inquiries with a list of markups;
 * either may be null.
 */
package bills

import markup.MarkupResponse
import model.BaseModel

class ElectricityInquiryResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: ArrayList<app.bill.request.ElectricityInquiry>? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null
    ) : java.io.Serializable
}
