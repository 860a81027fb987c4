package app.account

import model.BaseModel

class UsedNumbers(
    var numbers: Numbers? = null
) : BaseModel() {

    class Numbers(
        var forEachIndexed: String? = null
    ) : java.io.Serializable
}
