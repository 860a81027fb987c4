package app.util

import model.BaseModel

class ReferralType(
    var type: String? = null,
    var myReferId: MyReferId? = null
) : BaseModel() {

    class MyReferId(
        var id: String? = null
    ) : java.io.Serializable
}
