/*
 * Response whose optional data pairs gas inquiries with markups; both lists are nullable.
 */
package bills

import markup.MarkupResponse
import model.BaseModel

class GasInquiryResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: ArrayList<app.bill.request.GasInquiry>? = null,
        var markups: ArrayList<MarkupResponse.Markup>? = null
    ) : java.io.Serializable
}
