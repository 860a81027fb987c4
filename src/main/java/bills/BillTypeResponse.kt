package bills

import model.BaseModel

class BillTypeResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: String? = null,
        var markups: String? = null
    ) : java.io.Serializable
}
