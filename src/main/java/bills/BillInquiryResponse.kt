/*
 * Response carrying optional data that holds only a list of inquiry records.
 */
package bills

import app.bill.request.InquiryInfo
import model.BaseModel

class BillInquiryResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: ArrayList<InquiryInfo>? = null
    ) : java.io.Serializable
}
