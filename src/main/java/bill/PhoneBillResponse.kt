/*
 * Response carrying optional data: a bill list and an items string.
 */
package bill

import model.BaseModel

class PhoneBillResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var bills: ArrayList<app.bill.request.Bill>? = null,
        var items: String? = null
    ) : java.io.Serializable
}
