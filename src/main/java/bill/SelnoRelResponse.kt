/*
 * Response carrying optional data: a list of inquiry records and a list of markups.
 */
package bill

import markup.MarkupResponse
import model.BaseModel

class SelnoRelResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: ArrayList<app.bill.request.InquiryInfo>? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null
    ) : java.io.Serializable
}
