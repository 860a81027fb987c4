package transfer2

import model.BaseModel

class AvailableBanksResponse(
    var data: Data? = null,
    var banks: String? = null
) : BaseModel() {

    class Data(
        var transactions: String? = null
    ) : java.io.Serializable
}
