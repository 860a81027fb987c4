/*
 * Wraps a list of SavedBill items, empty by default, as a BaseModel.
 */
package app.account

import app.data.model.api.bill.responses.SavedBill
import model.BaseModel

class RecentlyUsedBill(
    var items: ArrayList<SavedBill> = arrayListOf()
) : BaseModel()
