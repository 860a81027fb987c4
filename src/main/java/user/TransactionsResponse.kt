/*
 * Wraps a page of TransactionItems; the page and its list may be null.
 */
package user

import model.BaseModel

class TransactionsResponse(
    var page: Page? = null
) : BaseModel() {

    class Page(
        var items: ArrayList<model.TransactionItem>? = null
    ) : java.io.Serializable
}
