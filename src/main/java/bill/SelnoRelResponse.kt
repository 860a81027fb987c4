package bill

import model.BaseModel

class SelnoRelResponse(
    var data: Data? = null
) : BaseModel() {

    class Data(
        var list: String? = null,
        var markups: String? = null
    ) : java.io.Serializable
}
