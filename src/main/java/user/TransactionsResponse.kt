package user

import model.BaseModel

class TransactionsResponse(
    var page: Page? = null
) : BaseModel() {

    class Page(
        var items: String? = null
    ) : java.io.Serializable
}
